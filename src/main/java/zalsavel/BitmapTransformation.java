/*
 * Adapts a Glide bitmap transformation to animated GIF resources by running it on the GIF's first
 * frame. If the transformation returns a different bitmap, a new GifDrawable is built from the
 * original drawable, the transformed frame and the transformation, and is wrapped in a
 * SimpleResource; otherwise the original resource is returned as is.
 */
package zalsavel;

import android.graphics.Bitmap;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public final class BitmapTransformation
    implements Transformation<GifDrawable>
{

    private final Transformation<Bitmap> transformation;
    private final BitmapPool bitmapPool;

    public BitmapTransformation(Transformation<Bitmap> transformation, BitmapPool bitmapPool)
    {
        this.transformation = transformation;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public final Resource<GifDrawable> transform(Resource<GifDrawable> resource, int i, int j)
    {
        GifDrawable gifDrawable = (GifDrawable)resource.get();
        Bitmap bitmap = resource.get().getFirstFrame();
        // The first frame is wrapped with the pool so the bitmap transformation can take it as a
        // resource; i and j are passed through unchanged as the target size.
        BitmapResource bitmapResource = new BitmapResource(bitmap, bitmapPool);
        Resource resource1 = transformation.transform(bitmapResource, i, j);
        Bitmap bitmap1 = (Bitmap)resource1.get();
        if(!bitmap1.equals(bitmap))
        {
            GifDrawable gifDrawable2 = new GifDrawable(gifDrawable, bitmap1, transformation);
            return new SimpleResource(gifDrawable2);
        }
        return resource;
    }

    @Override
    public final String getId()
    {
        // Delegates the id, so Glide's cache keys treat this the same as the wrapped bitmap
        // transformation.
        return transformation.getId();
    }
}
