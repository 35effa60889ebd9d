/*
 * Action that ignores its value and turns off the wheel's spin control through
 * WheelActivity.disableSpin.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;
import rx.functions.Action1;

public final class WheelResetHandler implements Action1 {
    private final WheelActivity activity;

    public WheelResetHandler(WheelActivity wheelactivity) {
        activity = wheelactivity;
    }

    @Override
    public final void call(Object o) {
        activity.disableSpin();
    }
}
