/*
 * Wraps a non-null Bitmap as a Glide Resource that reports the bitmap's byte size and, on recycle,
 * offers it back to a BitmapPool.
 */
package zalsavel;

import android.graphics.Bitmap;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Util;

public final class BitmapResource implements Resource {
    private final Bitmap bitmap;

    private final BitmapPool bitmapPool;

    public BitmapResource(Bitmap bitmap, BitmapPool bitmapPool) {
        if (null == bitmap) {
            throw new NullPointerException("Bitmap must not be null");
        }
        if (null == bitmapPool) {
            throw new NullPointerException("BitmapPool must not be null");
        }
        this.bitmap = bitmap;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public final Object get() {
        return bitmap;
    }

    @Override
    public final int getSize() {
        return Util.getBitmapByteSize(bitmap);
    }

    @Override
    public final void recycle() {
        // When put returns false, Bitmap.recycle is called instead, so the bitmap is either
        // offered to the pool or freed, never both.
        if (!bitmapPool.put(bitmap)) {
            bitmap.recycle();
        }
    }
}
