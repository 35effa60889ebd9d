package zalsavel;

public interface AdPool {
    CachedAd peek();

    int size();

    void clear();

    void put(CachedAd ad);

    CachedAd take();
}
