/*
 * Stateless singleton listener that forwards every checked change to
 * SettingsNotificationsFragment's static setPromotionNotificationEnabled.
 */
package zalsavel;

import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.screens.settings.SettingsNotificationsFragment;

public final class NotificationsCheckListenerC implements CompoundButton.OnCheckedChangeListener {
    private NotificationsCheckListenerC() {
    }

    /**
     * Built once at class load; getInstance always hands back this object.
     */
    private static final NotificationsCheckListenerC instance = new NotificationsCheckListenerC();

    public static NotificationsCheckListenerC getInstance() {
        return instance;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsNotificationsFragment.setPromotionNotificationEnabled(isChecked);
    }
}
