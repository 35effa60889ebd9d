/*
 * Success callback for cache clearing: refreshes the settings fragment, then shows a short toast
 * with the clear-cache success message.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.widget.Toast;

import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;
import rx.functions.Action1;

final class ToastOnSuccessListener implements Action1 {
    private final SettingsFragment fragment;

    ToastOnSuccessListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object success) {
        SettingsFragment fragment = this.fragment;
        fragment.refresh();
        // The toast uses the application context, while its text still comes from the fragment's
        // resources.
        Toast.makeText(App.getInstance().getApplicationContext(), fragment.getString(R.string.toast_clear_cache_all_success), Toast.LENGTH_SHORT).show();
    }
}
