/*
 * Reuses SettingsActivity's screen setup and up-arrow handling, overriding only the two hooks.
 * onCreate then shows the notifications title and adds SettingsNotificationsFragment.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.support.v4.app.Fragment;

import com.zalsavel.mangarock.android.R;

/**
 * The notification settings (opened from the settings screen): hosts SettingsNotificationsFragment.
 */
public class SettingsNotificationActivity extends SettingsActivity {

    @Override
    protected int getTitleRes() {
        return R.string.settings_notifications_title;
    }

    @Override
    protected Fragment createFragment() {
        return new SettingsNotificationsFragment();
    }
}
