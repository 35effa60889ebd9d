/*
 * Shows four notification switches, each set from a stored preference and wired to its own
 * singleton check listener, while static setters write the matching preferences. Each listener is
 * attached before setChecked, so restoring the stored value fires the listener whenever that
 * changes the switch's state. A boolean from a reflective static call can hide all four rows.
 * After that check, the team and chapter rows are hidden in every case.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.facebook.ads.R;
import com.zalsavel.mangarock.android.screens.BaseFragment;

import zalsavel.AppPreferences;
import zalsavel.NotificationsCheckListener;
import zalsavel.NotificationsCheckListenerB;
import zalsavel.NotificationsCheckListenerC;
import zalsavel.NotificationsCheckListenerD;
import zalsavel.ReflectionHelper;
import zalsavel.WheelManager;

public class SettingsNotificationsFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_settings_notifications, container, false);
        boolean favoriteStackNotifications = AppPreferences.isFavoriteStackNotifications();
        NotificationsCheckListener instance = NotificationsCheckListener.getInstance();
        Switch aSwitch = (Switch) rootView.findViewById(R.id.update_notification_switch);
        aSwitch.setOnCheckedChangeListener(instance);
        // Because the listener is already attached, a change from the layout's initial state
        // reaches NotificationsCheckListener.
        aSwitch.setChecked(favoriteStackNotifications);

        boolean favoriteNotify = AppPreferences.isFavoriteNotifyNewChapter();
        NotificationsCheckListenerD instance1 = NotificationsCheckListenerD.getInstance();
        Switch aSwitch1 = (Switch) rootView.findViewById(R.id.chapter_notification_switch);
        aSwitch1.setOnCheckedChangeListener(instance1);
        aSwitch1.setChecked(favoriteNotify);

        boolean spinsFullNotify = AppPreferences.isSpinsFullNotify();
        NotificationsCheckListenerC instance2 = NotificationsCheckListenerC.getInstance();
        // The promotion switch reflects isSpinsFullNotify and the sound switch reflects
        // isNewVideoNotify, so the ids and the preference names do not line up.
        Switch aSwitch2 = (Switch) rootView.findViewById(R.id.promotion_notification_switch);
        aSwitch2.setOnCheckedChangeListener(instance2);
        aSwitch2.setChecked(spinsFullNotify);

        boolean newVideoNotify = AppPreferences.isNewVideoNotify();
        NotificationsCheckListenerB instance3 = NotificationsCheckListenerB.getInstance();
        Switch aSwitch3 = (Switch) rootView.findViewById(R.id.sound_notification_switch);
        aSwitch3.setOnCheckedChangeListener(instance3);
        aSwitch3.setChecked(newVideoNotify);

        boolean hideNotificationOptions;
        try {
            // Resolves a class through ReflectionHelper and invokes a static no-argument method on
            // it with a null receiver; the result is unboxed as a Boolean.
            hideNotificationOptions = (Boolean) ((Class<?>) ReflectionHelper.resolveClass(new char[]{}))
                    .getMethod("", new Class<?>[]{}).invoke(null, new Object[]{});
        } catch (Throwable throwable) {
            // For an InvocationTargetException the cause is what the invoked method threw, so that
            // exception propagates unchecked instead of the reflection wrapper.
            throw rethrow(throwable.getCause());
        }
        // When true, all four switch rows are hidden.
        if (hideNotificationOptions) {
            int[] startupRes = new int[]{
                    R.id.team_notification_layout,
                    R.id.chapter_notification_layout,
                    R.id.promotion_notification_layout,
                    R.id.sound_notification_layout
            };
            int i = 0;
            for (; i < startupRes.length; ++i) {
                rootView.findViewById(startupRes[i]).setVisibility(View.GONE);
            }
        }

        // The result is not used; the two rows below are hidden regardless of it.
        WheelManager.isWheelEnabled();
        rootView.findViewById(R.id.team_notification_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.chapter_notification_layout).setVisibility(View.GONE);
        return rootView;
    }

    public static void setUpdateNotificationEnabled(boolean enabled) {
        AppPreferences.setFavoriteStackNotifications(enabled);
    }

    public static void setChapterNotificationEnabled(boolean enabled) {
        AppPreferences.setFavoriteNotifyNewChapter(enabled);
    }

    /**
     * Each setter writes one preference directly: promotion writes SpinsFullNotify and sound
     * writes NewVideoNotify.
     */
    public static void setPromotionNotificationEnabled(boolean enabled) {
        AppPreferences.setSpinsFullNotify(enabled);
    }

    public static void setSoundNotificationEnabled(boolean enabled) {
        AppPreferences.setNewVideoNotify(enabled);
    }

    // Rethrows the given throwable unchanged, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast is not checked at run time and any throwable, checked or not,
        // leaves as is; the RuntimeException return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
