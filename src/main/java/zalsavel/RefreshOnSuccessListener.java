package zalsavel;

import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;

/**
 * Ignores its argument and only refreshes the fragment.
 */
final class RefreshOnSuccessListener implements Callback {
    private final SettingsFragment fragment;

    RefreshOnSuccessListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object success) {
        fragment.refresh();
    }
}
