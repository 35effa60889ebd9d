/*
 * Dialog click listener that finishes the wheel activity whatever button is pressed. It is built
 * only through create and acts the same as WheelCancelExitClickListener.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;

final class WheelExitClickListener implements DialogInterface.OnClickListener {
    private final WheelActivity activity;

    private WheelExitClickListener(WheelActivity wheelactivity) {
        activity = wheelactivity;
    }

    public static WheelExitClickListener create(WheelActivity wheelactivity) {
        return new WheelExitClickListener(wheelactivity);
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }
}
