/*
 * Action that writes each emitted Integer rock count as decimal text into the wheel screen's
 * mTxtNumberRocks view, so 42 shows "42".
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;
import rx.functions.Action1;

public final class RocksCountHandler implements Action1 {
    private final WheelActivity activity;

    public RocksCountHandler(WheelActivity wheelactivity) {
        activity = wheelactivity;
    }

    @Override
    public final void call(Object obj) {
        Integer integer = (Integer) obj;
        activity.mTxtNumberRocks.setText(Integer.toString(integer.intValue()));
    }
}
