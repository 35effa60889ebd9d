/*
 * An abstract CachedAd whose constructor only hands its ActivityProvider to CachedAd; subclasses
 * supply the rest.
 */
package zalsavel;

/**
 * A stand-in entry used when no network ad is at hand (for example a local house ad). It is
 * never put back into the ad cache for reuse, and a holder showing it counts as expired, so the
 * next bind tries a real ad again.
 */
public abstract class EmptyAd extends CachedAd {

    public EmptyAd(ActivityProvider source) {
        super(source);
    }
}
