package zalsavel;

import com.millennialmedia.internal.MMWebView;

/**
 * Makes the viewability trackers of ads: one per ad web view, one per ad loaded from an HTML
 * string.
 */
abstract class BaseTrackerFactory {

    /**
     * A tracker for the ad shown in the web view; never null.
     */
    public abstract WebAdTracker createAd(MMWebView view);

    /**
     * A tracker of the media events of an ad loaded from the HTML string; never null.
     */
    public abstract MediaCallback createStringAd(String htmlData);
}
