/*
 * Advances the wheel once on each call and counts the calls in the activity's shared atomic
 * counter.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;
import rx.functions.Action1;

public final class WheelSpinCounter implements Action1 {
    private final WheelActivity activity;

    public WheelSpinCounter(WheelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        WheelActivity activity = this.activity;
        activity.spinCount.addAndGet(1);
        activity.spin();
        // From the fifth counted call on, stopSpinning runs on every call, after spin has already
        // been called.
        if (activity.spinCount.get() >= 5) {
            activity.stopSpinning();
        }
    }
}
