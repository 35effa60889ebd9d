/*
 * Job that returns a bitmap for an image source and reads and writes the primary store only for
 * thumbnails. Subclasses supply decodeOriginal; call scales its result down to targetSize and, for
 * thumbnails, stores a JPEG of it.
 */
package zalsavel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * A job that produces a bitmap of a page image. Thumbnails (type 2) are kept in the image cache,
 * so they are decoded from the original only once; screen nails are decoded every time, at most
 * targetSize on their longer side.
 */
public abstract class ImageRequest implements JobPool.Job<Bitmap> {
    private static final int CACHE_QUALITY = 90;

    private final ServiceProvider application;
    private final ImageSource source;
    private final int type;
    private final int targetSize;

    protected ImageRequest(ServiceProvider application, ImageSource source, int type, int targetSize) {
        this.application = application;
        this.source = source;
        this.type = type;
        this.targetSize = targetSize;
    }

    @Override
    public Bitmap call(JobPool.JobContext jobContext) {
        boolean cached = type == PoolProvider.TYPE_THUMBNAIL;
        if (cached) {
            byte[] data = application.getPrimaryStore().getImageData(source, type);
            if (data != null) {
                Bitmap bitmap = BitmapDecoder.decodeBytes(jobContext, data, new BitmapFactory.Options(), targetSize);
                // A stored thumbnail that decodes is returned, and a cancelled job returns
                // whatever it got, possibly null; a failed decode falls through to the original.
                if (bitmap != null || jobContext.isCancelled()) {
                    return bitmap;
                }
            }
        }
        Bitmap bitmap = decodeOriginal(jobContext, type);
        // A cancellation after the original decode also yields null, so nothing is stored.
        if (bitmap == null || jobContext.isCancelled()) {
            return null;
        }
        bitmap = BitmapDecoder.resizeDownBySideLength(bitmap, targetSize);
        if (cached) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The stored bytes come from the already scaled bitmap at quality 90, so the store
            // holds the scaled image rather than the original.
            bitmap.compress(Bitmap.CompressFormat.JPEG, CACHE_QUALITY, output);
            application.getPrimaryStore().putImageData(source, type, output.toByteArray());
        }
        return bitmap;
    }

    /**
     * Decodes the bitmap from the original image.
     */
    public abstract Bitmap decodeOriginal(JobPool.JobContext jobContext, int type);
}
