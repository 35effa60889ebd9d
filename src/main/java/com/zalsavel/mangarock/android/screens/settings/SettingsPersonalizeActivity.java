/*
 * Reuses SettingsActivity unchanged apart from its two hooks, so onCreate shows the personalize
 * title and adds SettingsPersonalizeFragment.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.support.v4.app.Fragment;

import com.zalsavel.mangarock.android.R;

/**
 * The personalize settings (opened from the settings screen): hosts SettingsPersonalizeFragment.
 */
public class SettingsPersonalizeActivity extends SettingsActivity {

    @Override
    protected int getTitleRes() {
        return R.string.settings_personalize_title;
    }

    @Override
    protected Fragment createFragment() {
        return new SettingsPersonalizeFragment();
    }
}
