/*
 * Stores the emitted Integer as the wheel's targetSlot and counts one load step on the shared
 * loadCounter, calling finishLoading once the count is 5 or more.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;
import rx.functions.Action1;

public final class WheelSpinIndexHandler implements Action1 {
    private final WheelActivity activity;

    public WheelSpinIndexHandler(WheelActivity wheelactivity) {
        activity = wheelactivity;
    }

    @Override
    public final void call(Object o) {
        activity.targetSlot = ((Integer) o).intValue();
        activity.loadCounter.addAndGet(1);
        if (activity.loadCounter.get() >= 5) {
            activity.finishLoading();
        }
    }
}
