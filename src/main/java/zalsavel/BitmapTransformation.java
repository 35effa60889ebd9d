package zalsavel;

import android.graphics.Bitmap;

public final class BitmapTransformation
    implements ResourceTransformation<GifDrawable>
{

    private final ResourceTransformation<Bitmap> transformation;
    private final BitmapPool bitmapPool;

    public BitmapTransformation(ResourceTransformation<Bitmap> transformation, BitmapPool bitmapPool)
    {
        this.transformation = transformation;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public final Resource<GifDrawable> transform(Resource<GifDrawable> resource, int i, int j)
    {
        GifDrawable gifDrawable = (GifDrawable)resource.get();
        Bitmap bitmap = resource.get().frameState.bitmap;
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
        return transformation.getId();
    }
}
