/*
 * Error action for a wheel spin: it shows the throwable's message in an alert and resets
 * currentSlot to 0 and spinResult to null. It then runs WheelResultRunnable on the UI thread,
 * which, seeing no result, only deactivates the spin button and calls onSpinFinished.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;
import rx.functions.Action1;
import android.support.v7.app.AlertDialog;

public final class WheelErrorHandler implements Action1 {
    private final WheelActivity activity;

    public WheelErrorHandler(WheelActivity wheelactivity) {
        activity = wheelactivity;
    }

    @Override
    public final void call(Object o) {
        WheelActivity wheelactivity = activity;
        Throwable throwable = (Throwable) o;
        new AlertDialog.Builder(wheelactivity, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle(R.string.error_title).setMessage(throwable.getMessage()).setPositiveButton(R.string.button_ok, null).show();
        wheelactivity.mWheelView.currentSlot = 0;
        wheelactivity.spinResult = null;
        wheelactivity.runOnUiThread(new WheelResultRunnable(wheelactivity));
    }
}
