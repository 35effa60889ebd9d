package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;

public final class WheelStopHandler implements Callback {
    /**
     * Keeps no state, so one shared instance serves all callers. The result value is ignored.
     */
    private static final WheelStopHandler INSTANCE = new WheelStopHandler();

    private WheelStopHandler() {}

    public static WheelStopHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onResult(Object obj) {
        WheelActivity.onWheelStopped();
    }
}
