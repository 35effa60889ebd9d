/*
 * Base for a cached ad that records its provider and load time, tracks loaded and failed flags,
 * and offers empty attach, detach and reset hooks for subclasses to override.
 */
package zalsavel;

public abstract class CachedAd {

    public CachedAd(ActivityProvider activity) {
        this.source = activity;
        this.loadedAt = System.currentTimeMillis();
    }

    protected int type;

    public void onReset() {
    }

    protected boolean loaded = false;
    protected boolean failed = false;

    public final boolean isLoaded() {
        return loaded;
    }

    public void markLoaded() {
        loaded = true;
    }

    public final int getType() {
        return type;
    }

    public abstract ViewerAdEntry createItem();

    public void onAttach(BaseNativeAdHolder holder) {

    }

    protected long loadedAt;

    public void onDetach(BaseNativeAdHolder holder) {

    }

    protected ActivityProvider source;

    /**
     * An ad expires once more than 30 minutes (1,800,000 ms) have passed since it was constructed.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - loadedAt > 1000 * 60 * 30;
    }
}
