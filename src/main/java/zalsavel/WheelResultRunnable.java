/*
 * Runs on the UI thread when a spin ends: it deactivates the spin button, acts on the slot type in
 * spinResult, and always finishes with onSpinFinished.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;

public final class WheelResultRunnable implements Runnable {
    private final WheelActivity activity;

    public WheelResultRunnable(WheelActivity wheelactivity) {
        activity = wheelactivity;
    }

    @Override
    public final void run() {
        WheelActivity wheelactivity = activity;
        wheelactivity.mBtnSpin.setActivated(false);
        // A null spinResult, as WheelErrorHandler sets, skips straight to onSpinFinished. So does
        // a slot type other than the three checked below.
        if (wheelactivity.spinResult != null) {
            SlotOffer slot = wheelactivity.spinResult.slot;
            if (slot.type.equals("ads")) {
                // The ad is not shown at once: after 300 ms the interstitial opens, and the result
                // event is posted only after it closes. onSpinFinished still runs immediately.
                wheelactivity.handler.postDelayed(new WheelAdDelayRunnable(wheelactivity), 300L);
            } else if (slot.type.equals("extraSpin")) {
                wheelactivity.showReward(R.drawable.wheel_reward_spin, "+1", wheelactivity.getString(R.string.wheel_won_spin));
            } else if (slot.type.equals("freeRocks")) {
                String s = wheelactivity.getString(R.string.wheel_won_rocks, new Object[]{Integer.valueOf(slot.value)});
                wheelactivity.showReward(R.drawable.wheel_reward_rocks, "" + slot.value, s);
                wheelactivity.refreshRocks();
            }
        }
        wheelactivity.onSpinFinished();
    }
}
