/*
 * Hands every new checked state, and nothing else, to
 * SettingsPersonalizeFragment.onFavoriteAutoDownloadChanged through the one instance that
 * getInstance returns.
 */
package zalsavel;

import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.screens.settings.SettingsPersonalizeFragment;

/**
 * A shared instance with no state. Every checked change is written to the auto-download of new favourite chapters setting.
 */
public final class FavoriteAutoDownloadListener implements CompoundButton.OnCheckedChangeListener {
    private static final FavoriteAutoDownloadListener instance = new FavoriteAutoDownloadListener();

    private FavoriteAutoDownloadListener() {
    }

    public static FavoriteAutoDownloadListener getInstance() {
        return instance;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button is ignored, so the same instance can be set on any switch that controls this
        // setting.
        SettingsPersonalizeFragment.onFavoriteAutoDownloadChanged(isChecked);
    }
}
