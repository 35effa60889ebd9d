/*
 * Reads the signed-in ParseUser's spin count and next-add time, together with WheelManager's
 * maximum and interval. It then either sets or cancels the one RTC alarm aimed at
 * SpinsFullReceiver. A missing user, full spins or a non-positive next-add time all cancel the
 * alarm.
 */
package zalsavel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.parse.ParseUser;
import com.zalsavel.mangarock.android.app.App;

/**
 * Keeps the "spins are full" reminder in step with the server's spin timer: after each refresh
 * of the user's spins it schedules SpinsFullReceiver for the moment the last missing spin is
 * added (rofmrNextSpinAddTime plus one timeTillNextSpin per further missing spin), or cancels it
 * when the spins are full already.
 */
public final class SpinTracker {
    private SpinTracker() {
    }

    public static void update() {
        Context context = App.getInstance().component.getContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0, FLAG_UPDATE_CURRENT and the same receiver intent make every call address
        // the same PendingIntent. That is why set replaces the previous alarm and cancel removes
        // it.
        PendingIntent reminder = PendingIntent.getBroadcast(context, 0,
                new Intent(context, SpinsFullReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ParseUser user = ParseUser.getCurrentUser();
        int maxSpin = WheelManager.getMaxSpin();
        int spins = user == null ? maxSpin : user.getInt("rofmrNoOfSpin");
        long nextAdd = user == null ? 0L : user.getLong("rofmrNextSpinAddTime");
        if (user == null || spins >= maxSpin || nextAdd <= 0L) {
            alarmManager.cancel(reminder);
            return;
        }
        // The stored times are seconds, so the sum is multiplied by 1000 to get milliseconds, and
        // the cast keeps the product in long. For example, maxSpin 5, spins 2, nextAdd 1000 and an
        // interval of 600 give (1000 + 2 * 600) * 1000 = 2,200,000.
        long fullAt = (nextAdd + (long) (maxSpin - spins - 1) * WheelManager.getTimeNextSpin()) * 1000L;
        // An RTC alarm does not wake the device; if the device is asleep at that time, it fires at
        // the next wake-up.
        alarmManager.set(AlarmManager.RTC, fullAt, reminder);
    }
}
