package zalsavel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

/**
 * Decoding of page images at a size fit for their use. Every decode returns null when the job was
 * cancelled or the data cannot be decoded.
 */
public final class BitmapDecoder {
    private BitmapDecoder() {
    }

    /**
     * Decodes encoded image data so that its longer side is at least about targetSize.
     */
    public static Bitmap decodeBytes(JobPool.JobContext jobContext, byte[] data, BitmapFactory.Options options, int targetSize) {
        if (jobContext.isCancelled()) {
            return null;
        }
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (jobContext.isCancelled() || options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = sampleSize(Math.max(options.outWidth, options.outHeight), targetSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Decodes the file for a bitmap of the given type: a screen nail (type 1) keeps its longer
     * side at about targetSize, a thumbnail (type 2) its shorter side, because it is cropped to a
     * square later.
     */
    public static Bitmap decodeThumbnail(JobPool.JobContext jobContext, String path, BitmapFactory.Options options, int targetSize, int type) {
        if (jobContext.isCancelled()) {
            return null;
        }
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (jobContext.isCancelled() || options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int side = type == PoolProvider.TYPE_THUMBNAIL
                ? Math.min(options.outWidth, options.outHeight)
                : Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = sampleSize(side, targetSize);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || jobContext.isCancelled()) {
            return null;
        }
        if (type == PoolProvider.TYPE_THUMBNAIL) {
            return cropCenter(bitmap, targetSize);
        }
        return resizeDownBySideLength(bitmap, targetSize);
    }

    /**
     * Opens a region decoder on the file, or returns null when the file cannot be read as an
     * image.
     */
    public static BitmapRegionDecoder createRegionDecoder(String path, boolean shareable) {
        try {
            return BitmapRegionDecoder.newInstance(path, shareable);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Scales the bitmap down so that its longer side is at most maxLength; smaller bitmaps are
     * returned as they are. The source is recycled when a new bitmap is made.
     */
    public static Bitmap resizeDownBySideLength(Bitmap bitmap, int maxLength) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxLength) {
            return bitmap;
        }
        float scale = (float) maxLength / longer;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    private static Bitmap cropCenter(Bitmap bitmap, int size) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        if (square != bitmap) {
            bitmap.recycle();
        }
        if (side <= size) {
            return square;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(square, size, size, true);
        if (scaled != square) {
            square.recycle();
        }
        return scaled;
    }

    /**
     * The largest power of two that keeps side / sample at least target.
     */
    private static int sampleSize(int side, int target) {
        int sample = 1;
        while (target > 0 && side / (sample * 2) >= target) {
            sample *= 2;
        }
        return sample;
    }
}
