/*
 * Action that ignores its value and counts one finished load step on the activity's shared
 * loadCounter. Once the count reaches 5, this and every later step calls finishLoading.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;
import rx.functions.Action1;

public final class WheelSpinCounterHandler implements Action1 {
    private final WheelActivity activity;

    public WheelSpinCounterHandler(WheelActivity wheelactivity) {
        activity = wheelactivity;
    }

    @Override
    public final void call(Object o) {
        activity.loadCounter.addAndGet(1);
        if (activity.loadCounter.get() >= 5) {
            activity.finishLoading();
        }
    }
}
