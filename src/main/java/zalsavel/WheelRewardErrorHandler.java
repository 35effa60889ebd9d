/*
 * Error action for loading a wheel reward: it logs the throwable, ends loading and shows the fixed
 * wheel_reward_error text. Unlike WheelErrorHandler, it does not show the throwable's message or
 * reset the wheel.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;
import rx.functions.Action1;
import android.support.v7.app.AlertDialog;

public final class WheelRewardErrorHandler implements Action1 {
    private final WheelActivity activity;

    public WheelRewardErrorHandler(WheelActivity wheelactivity) {
        activity = wheelactivity;
    }

    @Override
    public final void call(Object o) {
        WheelActivity wheelactivity = activity;
        Throwable throwable = (Throwable) o;
        WheelActivity.LOG.error(throwable, "Failed to load reward");
        wheelactivity.finishLoading();
        (new AlertDialog.Builder(wheelactivity, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert)).setTitle(R.string.error_title).setMessage(R.string.wheel_reward_error).setPositiveButton(R.string.button_ok, null).show();
    }
}
