/*
 * Hands every new checked state, and nothing else, to
 * SettingsPersonalizeFragment.onDownloadWithWifiOnlyChanged through the one instance that
 * getInstance returns.
 */
package zalsavel;

import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.screens.settings.SettingsPersonalizeFragment;

/**
 * A shared instance with no state. Every checked change is written to the download-with-Wi-Fi-only setting.
 */
public final class DownloadWithWifiOnlyListener implements CompoundButton.OnCheckedChangeListener {
    private static final DownloadWithWifiOnlyListener instance = new DownloadWithWifiOnlyListener();

    private DownloadWithWifiOnlyListener() {
    }

    public static DownloadWithWifiOnlyListener getInstance() {
        return instance;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button is ignored, so the same instance can be set on any switch that controls this
        // setting.
        SettingsPersonalizeFragment.onDownloadWithWifiOnlyChanged(isChecked);
    }
}
