/*
 * Action run when a free-rocks reward succeeds: it ignores the emitted value, ends loading, shows
 * the rocks reward using the captured SlotOffer's value, and reloads the rock count. For example,
 * a value of 25 shows "25" and wheel_won_rocks filled with 25.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;
import rx.functions.Action1;

public final class WheelFreeRocksHandler implements Action1 {
    private final WheelActivity activity;
    private final SlotOffer slot;

    public WheelFreeRocksHandler(WheelActivity wheelactivity, SlotOffer slotoffer) {
        activity = wheelactivity;
        slot = slotoffer;
    }

    @Override
    public final void call(Object o) {
        WheelActivity wheelactivity = activity;
        SlotOffer slotoffer = slot;
        wheelactivity.finishLoading();
        String s1 = wheelactivity.getString(R.string.wheel_won_rocks, new Object[]{Integer.valueOf(slotoffer.value)});
        wheelactivity.showReward(R.drawable.wheel_reward_rocks, "" + slotoffer.value, s1);
        wheelactivity.refreshRocks();
    }
}
