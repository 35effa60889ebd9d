/*
 * Static helper that chooses between a real tracker and the fallback, asking the source only after
 * the settings allow tracking.
 */
package zalsavel;

/**
 * Builds trackers only when tracking is on: otherwise, or when the source has nothing (or fails),
 * the given fallback stands in, so callers always get a usable tracker.
 */
final class TrackerProxies {

    private TrackerProxies() {
    }

    /**
     * Gives the real tracker, built once now.
     */
    interface Source<T> {
        Maybe<T> get();
    }

    static <T> T create(TrackingSettings settings, Source<T> source, T fallback) {
        // Null settings count as disabled.
        if (settings == null || !settings.isEnabled()) {
            return fallback;
        }
        try {
            return source.get().or(fallback);
        } catch (RuntimeException e) {
            SdkErrorReporter.reportException(e);
            return fallback;
        }
    }
}
