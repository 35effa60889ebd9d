package zalsavel;

import com.elbelor.sdk.ad.Asset;

/**
 * Told when an ad asset is in the cache: stored on disk, or kept inline as base64.
 */
public interface CacheListener {
    void cacheAsset(Asset asset);
}
