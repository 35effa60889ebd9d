/*
 * Saves the Wi-Fi download preference when its switch changes and, if the device is on a connected
 * Wi-Fi network at that moment, applies it at once to the download manager's concurrency limit.
 */
package zalsavel;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.lib.downloads.DownloadManager;
import com.zalsavel.mangarock.android.screens.settings.SettingsPersonalizeFragment;

public final class DownloadOnWifiListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingsPersonalizeFragment fragment;

    private DownloadOnWifiListener(SettingsPersonalizeFragment fragment) {
        this.fragment = fragment;
    }

    public static DownloadOnWifiListener create(SettingsPersonalizeFragment fragment) {
        return new DownloadOnWifiListener(fragment);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsPersonalizeFragment fragment = this.fragment;
        AppPreferences.setDownloadWithWifiMaximum(isChecked);
        NetworkInfo networkInfo = NetworkStatus.getActiveNetworkInfo();
        // On mobile data or with no active network only the preference changes, and the limit is
        // left as it is.
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            try {
                // Checked gives 4 concurrent tasks, unchecked 2; the value is reread from the
                // preference just saved, and any failure is logged rather than thrown.
                DownloadManager.getInstance().setMaxConcurrentTasks(AppPreferences.isDownloadWithWifiMaximum() ?
                        4 :
                        2);
            } catch (Exception e) {
                LogUtils.error(e, e.getMessage());
            }
        }
    }
}
