/*
 * The base for pages whose content is an image. Subclasses supply the decode jobs and image size,
 * while this class keeps the load version and the pool shared by all such pages. A version comes
 * from one process-wide counter, so every call to nextVersion or reset yields a number no other
 * page holds. That lets a loader compare the version it loaded against getVersion to spot stale
 * content.
 */
package zalsavel;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.util.DisplayMetrics;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A page whose content is an image: it hands out jobs that decode a bitmap of it (type 1 a screen
 * nail, type 2 a small thumbnail) and a region decoder for its full-size tiles. Its version
 * changes whenever its content must be loaded again; the adapter reloads a page whose version
 * differs from the one it loaded. Bitmaps freed by the viewer go back to the shared pool.
 */
public abstract class PoolProvider extends PhotoItem {
    public static final int TYPE_SCREEN_NAIL = 1;
    public static final int TYPE_THUMBNAIL = 2;
    private static final int THUMBNAIL_SIZE = 256;

    /**
     * Shared by all instances, so versions only grow and never repeat across pages.
     */
    private static final AtomicLong versionCounter = new AtomicLong(0);
    /**
     * One pool for every page, reached through getBitmapPool.
     */
    private static final ReusableBitmapPool bitmapPool = new ReusableBitmapPool(16);

    protected final ImageSource imageSource;
    /**
     * Volatile so a reset on one thread is seen by a loader on another comparing versions.
     */
    private volatile long version;

    protected PoolProvider(ImageSource imageSource, long version) {
        this.imageSource = imageSource;
        this.version = version;
    }

    public static long nextVersion() {
        return versionCounter.incrementAndGet();
    }

    public final long getVersion() {
        return version;
    }

    public final ImageSource getImageSource() {
        return imageSource;
    }

    /**
     * The longest side, in pixels, a bitmap of the given type is decoded to: the longer side of
     * the screen for screen nails, THUMBNAIL_SIZE for thumbnails.
     */
    public static int getTargetSize(int type) {
        if (type == TYPE_THUMBNAIL) {
            return THUMBNAIL_SIZE;
        }
        // Uses the system display metrics, and the larger of the two sides, so the size is the
        // same in portrait and landscape. For a 1080x1920 screen it is 1920.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static ReusableBitmapPool getBitmapPool() {
        return bitmapPool;
    }

    public abstract JobPool.Job<Bitmap> newBitmapJob(int type, boolean requestIfMissing);

    public abstract JobPool.Job<BitmapRegionDecoder> newRegionDecoderJob(boolean requestIfMissing);

    public abstract int getImageWidth();

    public abstract int getImageHeight();

    /**
     * Size of the tiles decoded from the region decoder, or -1 for a page without one.
     */
    public int getTileSize() {
        return -1;
    }

    /**
     * Whether the page decodes regions of its full-size image, which is what zooming in shows.
     */
    public boolean isLoadingRegion() {
        return true;
    }

    /**
     * Zooming follows region loading, so a page that decodes no full-size tiles cannot be zoomed.
     */
    @Override
    public boolean isZoomable() {
        return isLoadingRegion();
    }

    /**
     * Marks the content as changed, so the adapter loads it again.
     */
    public void reset() {
        // Takes a fresh value from the shared counter, so the new version differs from any version
        // loaded before.
        version = nextVersion();
    }
}
