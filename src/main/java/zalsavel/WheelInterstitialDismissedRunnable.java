/*
 * Runnable given to the interstitial ad. When run, it moves to the UI thread with
 * WheelShowResultRunnable, which posts the stored spin result on the EventBus, and logs the
 * dismissal.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;

final class WheelInterstitialDismissedRunnable implements Runnable {
    private final WheelActivity activity;

    WheelInterstitialDismissedRunnable(WheelActivity wheelactivity) {
        activity = wheelactivity;
    }

    @Override
    public final void run() {
        WheelActivity wheelactivity = activity;
        wheelactivity.runOnUiThread(new WheelShowResultRunnable(wheelactivity));
        WheelActivity.LOG.log("On interstitial dismissed");
    }
}
