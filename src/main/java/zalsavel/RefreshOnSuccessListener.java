/*
 * Ignores its argument and only calls the fragment's refresh; ClearCacheClickListener passes it as
 * the error callback of its subscription.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;
import rx.functions.Action1;

final class RefreshOnSuccessListener implements Action1 {
    private final SettingsFragment fragment;

    RefreshOnSuccessListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object success) {
        fragment.refresh();
    }
}
