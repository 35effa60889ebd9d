/*
 * Glide bitmap transformation that scales an image to cover the requested size and crops away the
 * centered overflow. A scratch bitmap of the output size is taken from the pool up front. It is
 * either drawn into and returned or, when the source already has the output size, given back to
 * the pool.
 */
package zalsavel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class CenterCropTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    
    public CenterCropTransformation(Context context) {
        super(context);
    }

    public CenterCropTransformation(BitmapPool bitmapPool) {
        super(bitmapPool);
    }

    @Override protected final Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Reuses the source config, or ARGB_8888 when that config is null.
        Bitmap result = pool.get(outWidth, outHeight,
                toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
        Bitmap identity = toTransform;
        if (identity == null) {
            identity = null;
        } else if (identity.getWidth() == outWidth && identity.getHeight() == outHeight) {
            identity = toTransform;
        } else {
            float scale;
            float dx = 0.0f;
            float dy = 0.0f;
            Matrix m = new Matrix();
            // Scale so the shorter side fits, then center the overflow of the longer side.
            if (identity.getWidth() * outHeight > identity.getHeight() * outWidth) {
                scale = ((float) outHeight) / ((float) identity.getHeight());
                dx = (((float) outWidth) - (scale * ((float) identity.getWidth()))) * 0.5f;
            } else {
                scale = ((float) outWidth) / ((float) identity.getWidth());
                dy = (((float) outHeight) - (scale * ((float) identity.getHeight()))) * 0.5f;
            }
            m.setScale(scale, scale);
            // Offsets are rounded to whole pixels by adding 0.5 and truncating.
            m.postTranslate((float) ((int) (dx + 0.5f)), (float) ((int) (dy + 0.5f)));
            if (result == null) {
                result = Bitmap.createBitmap(outWidth, outHeight,
                        toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
            }
            if (Build.VERSION.SDK_INT >= 12 && result != null) {
                result.setHasAlpha(toTransform.hasAlpha());
            }
            new Canvas(result).drawBitmap(toTransform, m, new Paint(6));
            identity = result;
        }
        // An unused pooled bitmap goes back to the pool, or is recycled if the pool refuses it.
        if (result != null && result != identity && !pool.put(result)) {
            result.recycle();
        }
        return identity;
    }

    @Override
    public final String getId() {
        // This string identifies the transformation in Glide cache keys, so changing it stops
        // earlier cached results from matching.
        return "CenterCrop.com.bumptech.glide.load.resource.bitmap";
    }
}
