/*
 * Stateless singleton listener that forwards every checked change to
 * SettingsNotificationsFragment's static setChapterNotificationEnabled.
 */
package zalsavel;

import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.screens.settings.SettingsNotificationsFragment;

public final class NotificationsCheckListenerD implements CompoundButton.OnCheckedChangeListener {
    private NotificationsCheckListenerD() {
    }

    /**
     * Built once at class load; getInstance always hands back this object.
     */
    private static final NotificationsCheckListenerD instance = new NotificationsCheckListenerD();

    public static NotificationsCheckListenerD getInstance() {
        return instance;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsNotificationsFragment.setChapterNotificationEnabled(isChecked);
    }
}
