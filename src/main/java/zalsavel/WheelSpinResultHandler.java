/*
 * Action that stores the remaining spin count, updates the spins text and the spin button state,
 * then counts one step on the shared loadCounter like the other load handlers.
 */
package zalsavel;

import android.text.Html;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;
import rx.functions.Action1;

public final class WheelSpinResultHandler implements Action1 {
    private final WheelActivity activity;

    public WheelSpinResultHandler(WheelActivity wheelactivity) {
        activity = wheelactivity;
    }

    @Override
    public final void call(Object o) {
        activity.spinsLeft = (Integer) o;
        int j = WheelManager.getMaxSpin();
        String msg;
        // With a maximum above 1, the text shows spinsLeft out of the maximum, for example 2 and
        // 3. With a maximum of 1 or less, it shows 1 of 1 whatever spinsLeft is.
        if (j > 1) {
            msg = activity.getString(R.string.spins_left_many, new Object[]{Integer.valueOf(activity.spinsLeft), Integer.valueOf(j)});
        } else {
            msg = activity.getString(R.string.spins_left_one, new Object[]{Integer.valueOf(1), Integer.valueOf(1)});
        }
        // The button changes only while it is not activated, so an activated button keeps its
        // state. Otherwise, 0 spins disables the button and wheel with smaller text, and any other
        // count enables them with larger text and "SPIN THE WHEEL".
        if (activity.spinsLeft == 0) {
            if (!activity.mBtnSpin.isActivated()) {
                activity.mBtnSpin.setEnabled(false);
                activity.mBtnSpin.setActivated(false);
                activity.mWheelView.setEnabled(false);
                activity.mBtnSpin.setTextSize(16F);
                activity.disableSpin();
            }
        } else if (!activity.mBtnSpin.isActivated()) {
            activity.mBtnSpin.setEnabled(true);
            activity.mBtnSpin.setActivated(true);
            activity.mWheelView.setEnabled(true);
            activity.mBtnSpin.setTextSize(23F);
            activity.mBtnSpin.setText("SPIN THE WHEEL");
        }
        activity.mTxtSpins.setText(Html.fromHtml(msg));
        activity.loadCounter.addAndGet(1);
        if (activity.loadCounter.get() >= 5) {
            activity.finishLoading();
        }
    }
}
