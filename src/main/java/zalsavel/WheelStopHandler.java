/*
 * Stateless singleton action that ignores its argument and calls the static
 * WheelActivity.onWheelStopped. getInstance always returns the same shared instance.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;
import rx.functions.Action1;

public final class WheelStopHandler implements Action1 {
    private static final WheelStopHandler INSTANCE = new WheelStopHandler();

    private WheelStopHandler() {}

    public static WheelStopHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object obj) {
        WheelActivity.onWheelStopped();
    }
}
