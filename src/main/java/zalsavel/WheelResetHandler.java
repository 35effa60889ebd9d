package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;

/**
 * Ignores its result value and only disables spinning.
 */
public final class WheelResetHandler implements Callback {
    private final WheelActivity activity;

    public WheelResetHandler(WheelActivity wheelactivity) {
        activity = wheelactivity;
    }

    @Override
    public final void onResult(Object o) {
        activity.disableSpin();
    }
}
