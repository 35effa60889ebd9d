/*
 * Holds the process-wide tracking configuration in one immutable instance.
 */
package zalsavel;

/**
 * Where the ad trackers' measurement comes from: the URL of the measurement script the tracking
 * pages load (system property "adtracker.script.url"), and how many events a page takes at once.
 * Without a script URL tracking stays off.
 */
final class TrackingEnvironment {

    /**
     * Read once when the class loads, so later changes to the system property are not seen; the
     * batch size is fixed at 200.
     */
    static final TrackingEnvironment instance = new TrackingEnvironment(System.getProperty("adtracker.script.url"), 200);

    /**
     * Null when the property is unset.
     */
    final String scriptUrl;
    final int batchSize;

    TrackingEnvironment(String scriptUrl, int batchSize) {
        this.scriptUrl = scriptUrl;
        this.batchSize = batchSize;
    }
}
