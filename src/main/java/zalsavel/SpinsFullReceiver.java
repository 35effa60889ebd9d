/*
 * On each broadcast it checks the setting and the signed-in user, then posts one auto-cancelling
 * notification whose tap starts WheelActivity. NOTIFICATION_ID is used both as the notification id
 * and as the PendingIntent request code, so a repeated reminder replaces the earlier one instead
 * of stacking.
 */
package zalsavel;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.parse.ParseUser;
import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;

/**
 * Tells the user that the lucky wheel's spins are full again (scheduled by SpinTracker), unless
 * the "spins full" notification is turned off in the settings or nobody is signed in; a tap
 * opens the wheel.
 */
public final class SpinsFullReceiver extends BroadcastReceiver {
    private static final int NOTIFICATION_ID = 2147483640;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The setting is read when the alarm fires, not when it was scheduled, so turning it off
        // later still suppresses a pending reminder.
        if (!AppPreferences.isSpinsFullNotify() || ParseUser.getCurrentUser() == null) {
            return;
        }
        Intent wheel = new Intent(context, WheelActivity.class);
        // NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TOP closes any
        // activities above an existing WheelActivity in its task.
        wheel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, wheel,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(AppPreferences.getAppIconResId())
                .setContentTitle("Lucky wheel")
                .setContentText("Your spins are full. Spin the wheel to win rocks!")
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
