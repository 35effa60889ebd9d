/*
 * Stateless singleton listener: each toggle passes the new checked state to
 * SettingsNotificationsFragment's static setUpdateNotificationEnabled, whichever button fired.
 */
package zalsavel;

import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.screens.settings.SettingsNotificationsFragment;

public final class NotificationsCheckListener implements CompoundButton.OnCheckedChangeListener {
    private NotificationsCheckListener() {
    }

    /**
     * One shared instance, so the same listener can be attached to several switches.
     */
    private static final NotificationsCheckListener instance = new NotificationsCheckListener();

    public static NotificationsCheckListener getInstance() {
        return instance;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsNotificationsFragment.setUpdateNotificationEnabled(isChecked);
    }
}
