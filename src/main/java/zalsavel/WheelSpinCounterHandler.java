package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;

public final class WheelSpinCounterHandler implements Callback {
    private final WheelActivity activity;

    public WheelSpinCounterHandler(WheelActivity wheelactivity) {
        activity = wheelactivity;
    }

    @Override
    public final void onResult(Object o) {
        // Counts one finished load without using its value. The fifth count ends loading.
        activity.loadCounter.addAndGet(1);
        if (activity.loadCounter.get() >= 5) {
            activity.finishLoading();
        }
    }
}
