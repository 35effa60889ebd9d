/*
 * Dialog click listener that finishes the wheel activity whichever button triggers it. Because the
 * constructor is private, instances come only from the static create factory.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;

final class WheelCancelExitClickListener implements DialogInterface.OnClickListener {
    private final WheelActivity activity;

    private WheelCancelExitClickListener(WheelActivity wheelactivity) {
        activity = wheelactivity;
    }

    public static WheelCancelExitClickListener create(WheelActivity wheelactivity) {
        return new WheelCancelExitClickListener(wheelactivity);
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }
}
