package zalsavel;

public interface AdPool {
    CachedAd peek();

    int size();

    void clear();

    void put(CachedAd ad);

    CachedAd take();

    /**
     * Takes back an ad that has been shown and released, so take() can hand it out again.
     */
    void recycleAd(CachedAd ad);
}
