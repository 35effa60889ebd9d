/*
 * Error callback for the wheel that shows the same title and message as the other wheel error
 * dialog. Its OK button is wired to the cancel-exit listener, so the two dialogs differ only in
 * what that button does.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;
import rx.functions.Action1;
import android.support.v7.app.AlertDialog;

public final class WheelRetryDialog implements Action1 {
    private final WheelActivity activity;

    public WheelRetryDialog(WheelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        WheelActivity activity = this.activity;
        activity.stopSpinning();
        new AlertDialog.Builder(activity, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle(R.string.error_title).setMessage(R.string.wheel_error_message).setPositiveButton(R.string.button_ok, WheelCancelExitClickListener.create(activity)).show();
    }
}
