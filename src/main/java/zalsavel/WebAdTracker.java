package zalsavel;

/**
 * Viewability tracker of an ad web view.
 */
interface WebAdTracker {

    /**
     * Whether the tracker is measuring (its tracking page has loaded).
     */
    boolean isActive();
}
