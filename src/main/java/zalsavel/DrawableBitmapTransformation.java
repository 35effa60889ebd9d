/*
 * Applies a bitmap transformation to a Glide wrapper that holds a bitmap or a GIF resource,
 * rebuilding the wrapper only when a transformation gives back a different resource. The public
 * constructor uses the given bitmap transformation directly and wraps it with the pool in a
 * BitmapTransformation for the GIF side. The cache id comes from the bitmap transformation alone.
 */
package zalsavel;

import android.graphics.Bitmap;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperResource;

public final class DrawableBitmapTransformation implements Transformation<GifBitmapWrapper> {
  public DrawableBitmapTransformation(BitmapPool bp, Transformation<Bitmap> ep) {
    this(ep, new BitmapTransformation(ep, bp));
  }

  private final Transformation<Bitmap> bitmapTransformation;
  private final Transformation<GifDrawable> gifTransformation;

  private DrawableBitmapTransformation(Transformation bt,
                                       BitmapTransformation gt) {
    this.bitmapTransformation = bt;
    this.gifTransformation = gt;
  }

  @Override
  public Resource<GifBitmapWrapper> transform(Resource<GifBitmapWrapper> resource,
                                          int outWidth, int outHeight) {
    Resource<Bitmap> bitmapResource = resource.get().getBitmapResource();
    Resource<GifDrawable> gifResource = resource.get().getGifResource();
    // The GIF branch runs only when this branch is skipped, so a bitmap-holding wrapper whose
    // bitmap comes back unchanged is returned as-is without trying the GIF.
    if ((bitmapResource != null) && (bitmapTransformation != null)) {
      Resource<Bitmap> transformedBitmap =
          bitmapTransformation.transform(bitmapResource, outWidth, outHeight);
      // An equal result means nothing changed, so the original wrapper resource is kept instead of
      // allocating a new one.
      if (!bitmapResource.equals(transformedBitmap)) {
        GifBitmapWrapper next = new GifBitmapWrapper(transformedBitmap, resource.get().getGifResource());
        return new GifBitmapWrapperResource(next);
      }
    } else if ((gifResource != null) && (gifTransformation != null)) {
      Resource<GifDrawable> transformedGif =
          gifTransformation.transform(gifResource, outWidth, outHeight);
      if (!gifResource.equals(transformedGif)) {
        GifBitmapWrapper next = new GifBitmapWrapper(resource.get().getBitmapResource(), transformedGif);
        return new GifBitmapWrapperResource(next);
      }
    }
    return resource;
  }

  @Override
  public String getId() {
    // The GIF transformation wraps the same bitmap transformation, so its id alone names the whole
    // transformation.
    return bitmapTransformation.getId();
  }
}
