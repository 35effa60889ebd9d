/*
 * Stateless singleton listener that forwards every checked change to
 * SettingsNotificationsFragment's static setSoundNotificationEnabled.
 */
package zalsavel;

import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.screens.settings.SettingsNotificationsFragment;

public final class NotificationsCheckListenerB implements CompoundButton.OnCheckedChangeListener {
    private NotificationsCheckListenerB() {
    }

    /**
     * Built once at class load; getInstance always hands back this object.
     */
    private static final NotificationsCheckListenerB instance = new NotificationsCheckListenerB();

    public static NotificationsCheckListenerB getInstance() {
        return instance;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsNotificationsFragment.setSoundNotificationEnabled(isChecked);
    }
}
