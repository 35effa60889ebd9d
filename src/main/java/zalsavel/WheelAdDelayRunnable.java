/*
 * Runnable that WheelResultRunnable posts 300 ms after an "ads" result. It shows an interstitial
 * and hands InterstitialAdManager a WheelInterstitialDismissedRunnable, which later posts the spin
 * result.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.WheelActivity;

final class WheelAdDelayRunnable implements Runnable {
    private final WheelActivity activity;

    WheelAdDelayRunnable(WheelActivity wheelactivity) {
        activity = wheelactivity;
    }

    @Override
    public final void run() {
        WheelActivity wheelactivity = activity;
        InterstitialAdManager.showInterstitial(new WheelInterstitialDismissedRunnable(wheelactivity));
    }
}
