/*
 * Runs a tick on the main looper that reposts itself. start posts it once, each run measures and
 * posts itself again one second later, and stop clears the flag and removes the pending tick.
 * measure works out the visible share of the ad view from its global visible rectangle. It
 * dispatches a JavaScript CustomEvent into the tracker web view only when the percent or the
 * paused state has changed since the last dispatch. Both views are held weakly, and once either
 * has been collected the session stops itself.
 */
package zalsavel;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Measures how much of an ad view is on screen, once a second while the session runs, and hands
 * each change to the tracking page as a "viewability" event (visible percent, whether the
 * activity is paused, whether the ad is a web ad).
 */
final class WebViewTrackingSession extends TrackingSession {

    private static final long INTERVAL_MS = 1000L;

    private final WeakReference<View> adViewRef;
    private final WeakReference<WebView> trackerViewRef;
    private final boolean webAd;
    private final ActivityWatcher environment;
    private final TrackingSettings settings;
    /**
     * Bound to the main looper, so ticks and all view access run on the UI thread whichever thread
     * calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Rect visibleRect = new Rect();
    /**
     * A measured percent is never negative, so the first measurement always differs from -1 and is
     * always sent.
     */
    private int lastPercent = -1;
    private boolean lastPaused;
    private boolean active;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Stops a run that was already queued when stop cleared the flag from measuring and
            // reposting.
            if (!active) {
                return;
            }
            measure();
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    WebViewTrackingSession(View adView, WebView trackerView, boolean webAd, ActivityWatcher environment,
            TrackingSettings settings) {
        this.adViewRef = new WeakReference<View>(adView);
        this.trackerViewRef = new WeakReference<WebView>(trackerView);
        this.webAd = webAd;
        this.environment = environment;
        this.settings = settings;
    }

    @Override
    final void start() {
        // A second start does not begin a second tick chain, and with tracking disabled in
        // settings the session never becomes active.
        if (active || !settings.isEnabled()) {
            return;
        }
        active = true;
        handler.post(tick);
    }

    @Override
    final void stop() {
        active = false;
        handler.removeCallbacks(tick);
    }

    @Override
    final boolean isActive() {
        return active;
    }

    private void measure() {
        View adView = adViewRef.get();
        WebView trackerView = trackerViewRef.get();
        if (adView == null || trackerView == null) {
            stop();
            return;
        }
        int percent = 0;
        // The area and the product below are computed as long so large views cannot overflow int.
        long area = (long) adView.getWidth() * adView.getHeight();
        // A view with zero size, one not shown (isShown checks every ancestor), or one entirely
        // off screen counts as 0 percent.
        if (area > 0 && adView.isShown() && adView.getGlobalVisibleRect(visibleRect)) {
            // For example, a 400 by 300 view has an area of 120000; if 400 by 150 of it is
            // visible, 100 * 60000 / 120000 gives 50.
            percent = (int) (100L * visibleRect.width() * visibleRect.height() / area);
        }
        boolean paused = environment.isPaused();
        // When neither value has changed nothing is sent, so the page receives only changes and
        // not every tick.
        if (percent == lastPercent && paused == lastPaused) {
            return;
        }
        lastPercent = percent;
        lastPaused = paused;
        // Locale.US keeps the numbers in ASCII digits inside the script. ts is the current
        // wall-clock time in milliseconds.
        trackerView.loadUrl(String.format(Locale.US,
                "javascript:window.dispatchEvent(new CustomEvent('viewability',"
                        + "{detail:{visiblePercent:%d,paused:%b,webAd:%b,ts:%d}}));",
                percent, paused, webAd, System.currentTimeMillis()));
    }
}
