/*
 * Bounded list of released bitmaps, guarded by the instance lock so that decoder threads can call
 * get and release concurrently. release appends at the end and evicts from the front. get scans
 * from the end, so the newest matching bitmap is reused first.
 */
package zalsavel;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Keeps a few released bitmaps so that decoders can reuse their memory instead of allocating new
 * bitmaps of the same size.
 */
public final class ReusableBitmapPool {
    private final int capacity;
    private final ArrayList<Bitmap> pool = new ArrayList<>();

    public ReusableBitmapPool(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Returns a pooled mutable bitmap of exactly this size and config, or null if there is none.
     */
    public synchronized Bitmap get(int width, int height, Bitmap.Config config) {
        for (int i = pool.size() - 1; i >= 0; i--) {
            Bitmap bitmap = pool.get(i);
            if (bitmap.getWidth() == width && bitmap.getHeight() == height && bitmap.getConfig() == config) {
                pool.remove(i);
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Takes the bitmap back. Once the pool is full, the oldest one is recycled.
     */
    public synchronized void release(Bitmap bitmap) {
        // Recycled or immutable bitmaps can't be drawn into again. contains finds the same object,
        // so one bitmap is never pooled twice.
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable() || pool.contains(bitmap)) {
            return;
        }
        if (pool.size() >= capacity) {
            // With capacity 3, releasing a fourth bitmap recycles the oldest pooled one, which
            // must then never be used again.
            pool.remove(0).recycle();
        }
        pool.add(bitmap);
    }
}
