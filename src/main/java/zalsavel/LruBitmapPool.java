/*
 * Keeps recycled bitmaps for reuse within a total size budget, implementing Glide's BitmapPool. A
 * PoolStrategy chosen by API level stores, matches and sizes the bitmaps, while currentSize tracks
 * the sum of their sizes as the strategy measures them. put adds a bitmap and then evicts until
 * the total fits maxSize; get and getDirty take one out and lower the total. Every change to the
 * contents or to currentSize happens inside a synchronized method, and each evicted bitmap is
 * recycled.
 */
package zalsavel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class LruBitmapPool implements BitmapPool {
    private static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;
    private final int initialMaxSize;
    private final PoolStrategy strategy;
    private final Set<Bitmap.Config> allowedConfigs;
    private final PoolMarker policy;
    private int currentSize;
    private int maxSize;
    private int hitCount;
    private int missCount;
    private int putCount;
    private int evictionCount;

    public LruBitmapPool(int maxSize) {
        this(maxSize, createStrategy(), createAllowedConfigs());
    }

    private static PoolStrategy createStrategy() {
        return Build.VERSION.SDK_INT >= 19
                ? new SizeBasedStrategy()
                : new LegacyStrategy();
    }

    /**
     * Returns an immutable set of all bitmap configs, which on API 19 and above also contains null.
     */
    private static Set<Bitmap.Config> createAllowedConfigs() {
        Set<Bitmap.Config> configs = new HashSet<Bitmap.Config>();
        configs.addAll(Arrays.asList(Bitmap.Config.values()));
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and above a bitmap's getConfig() can return null, and adding null lets
            // such bitmaps pass the config check in put.
            configs.add(null);
        }
        return Collections.unmodifiableSet(configs);
    }

    /**
     * Constructor for LruBitmapPool.
     *
     * @param maxSize     The initial maximum size of the pool.
     * @param strategy    The strategy to use to store and retrieve {@link android.graphics.Bitmap}s.
     * @param allowedConfigs See {@link #allowedConfigs}.
     */
    private LruBitmapPool(
            int maxSize,
            PoolStrategy strategy,
            Set<Bitmap.Config> allowedConfigs) {
        this.initialMaxSize = maxSize;
        this.maxSize = maxSize;
        this.strategy = strategy;
        this.allowedConfigs = allowedConfigs;
        this.policy = new NoOpPoolMarker();
    }

    @Override
    public int getMaxSize() {
        return maxSize;
    }

    @Override
    public synchronized void setSizeMultiplier(float sizeMultiplier) {
        // The multiplier scales the size given at construction, and the pool is trimmed to fit.
        maxSize = Math.round(initialMaxSize * sizeMultiplier);
        // The scale always starts from initialMaxSize, so calls do not compound: with an initial
        // size of 1000, multiplier 0.5 gives 500 and evicts down to it, and a later multiplier of
        // 2 gives 2000, not 1000.
        trimToSize(maxSize);
    }

    @Override
    public synchronized boolean put(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("Bitmap must not be null");
        }
        // Immutable bitmaps, bitmaps larger than the whole budget, and configs outside
        // allowedConfigs are refused with false and left to the caller, not recycled.
        if (!bitmap.isMutable() || strategy.getSize(bitmap) > maxSize
                || !allowedConfigs.contains(bitmap.getConfig())) {
            if (Log.isLoggable("LruBitmapPool", Log.VERBOSE)) {
                strategy.logBitmap(bitmap);
                bitmap.isMutable();
                allowedConfigs.contains(bitmap.getConfig());
            }
            return false;
        }

        int size = strategy.getSize(bitmap);
        strategy.put(bitmap);
        putCount++;
        currentSize += size;

        if (Log.isLoggable("LruBitmapPool", Log.VERBOSE)) {
            strategy.logBitmap(bitmap);
        }

        // Adding may push the total over maxSize, so entries are evicted right away until it fits
        // again.
        trimToSize(maxSize);
        return true;
    }

    @Override
    public synchronized Bitmap get(int width, int height, Bitmap.Config config) {
        Bitmap result = getDirty(width, height, config);
        if (result != null) {
            // Pooled bitmaps keep their previous pixels, so get clears them to transparent;
            // getDirty skips this step.
            result.eraseColor(Color.TRANSPARENT);
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public synchronized Bitmap getDirty(int width, int height, Bitmap.Config config) {
        // A null config is looked up as ARGB_8888.
        Bitmap result = strategy.get(width, height, config != null ? config : DEFAULT_CONFIG);
        if (result == null) {
            if (Log.isLoggable("LruBitmapPool", Log.DEBUG)) {
                strategy.logBitmap(width, height, config);
            }
            missCount++;
        } else {
            hitCount++;
            // The bitmap leaves the pool, so its size no longer counts toward currentSize.
            currentSize -= strategy.getSize(result);
            if (Build.VERSION.SDK_INT >= 12) {
                // Restores the alpha flag, which a previous user of the bitmap may have turned
                // off.
                result.setHasAlpha(true);
            }
        }
        if (Log.isLoggable("LruBitmapPool", Log.VERBOSE)) {
            strategy.logBitmap(width, height, config);
        }

        return result;
    }

    @Override
    public void clearMemory() {
        trimToSize(0);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void trimMemory(int level) {
        // At TRIM_MEMORY_MODERATE or higher the pool is emptied; from TRIM_MEMORY_BACKGROUND up to
        // that level it is cut to half of maxSize, for example from 1000 to 500; lower levels
        // change nothing.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            clearMemory();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            trimToSize(maxSize / 2);
        }
    }

    private synchronized void trimToSize(int size) {
        while (currentSize > size) {
            // The strategy chooses which entry to evict; each evicted bitmap is recycled, so it
            // must not still be in use elsewhere.
            Bitmap removed = strategy.removeLast();
            if (removed == null) {
                // If the strategy is empty while the total is still above the target, the count is
                // reset to zero so the loop ends and the total matches the empty pool.
                currentSize = 0;
                return;
            }
            currentSize -= strategy.getSize(removed);
            removed.recycle();
            evictionCount++;
            if (Log.isLoggable("LruBitmapPool", Log.DEBUG)) {
                strategy.logBitmap(removed);
            }
        }
    }

    private interface PoolMarker {

    }

    private static final class NoOpPoolMarker implements PoolMarker {
    }
}
