/*
 * Opens the tracking page for the ad view during construction and keeps the bridge it returns.
 * isActive is true only once the bridge is ready and has a session that is running, so it stays
 * false while the page loads.
 */
package zalsavel;

import android.webkit.WebView;

/**
 * Tracks the viewability of an ad web view through a tracking page of its own.
 */
final class WebViewTracker implements WebAdTracker {

    private final WebViewBridge bridge;

    WebViewTracker(WebView adView, ActivityWatcher environment, TrackingSettings settings) {
        bridge = TrackerPage.open("WebAdTracker", adView, environment, settings);
    }

    @Override
    public final boolean isActive() {
        // The null check comes before isActive is called, so a ready bridge with no session gives
        // false instead of throwing.
        return bridge.ready && bridge.session != null && bridge.session.isActive();
    }

    /**
     * Stands in when no tracker can be made: it never measures.
     */
    static final class Fallback implements WebAdTracker {
        @Override
        public final boolean isActive() {
            return false;
        }
    }
}
