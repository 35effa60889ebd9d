package zalsavel;

import android.graphics.Bitmap;

/**
 * Transforms whichever half of the pair is present, checking the bitmap first. When a bitmap is
 * present, the gif is never transformed.
 */
public final class DrawableBitmapTransformation implements ResourceTransformation<DrawablePair> {
  public DrawableBitmapTransformation(BitmapPool bp, BitmapPool2 ep) {
    this(ep, new BitmapTransformation(ep, bp));
  }

  private final ResourceTransformation<Bitmap> bitmapTransformation;
  private final ResourceTransformation<GifDrawable> gifTransformation;

  private DrawableBitmapTransformation(ResourceTransformation bt,
                                       BitmapTransformation gt) {
    this.bitmapTransformation = bt;
    this.gifTransformation = gt;
  }

  @Override
  public Resource<DrawablePair> transform(Resource<DrawablePair> resource,
                                          int outWidth, int outHeight) {
    Resource<Bitmap> bitmapResource = resource.get().bitmapResource;
    Resource<GifDrawable> gifResource = resource.get().gifResource;
    if ((bitmapResource != null) && (bitmapTransformation != null)) {
      Resource<Bitmap> transformedBitmap =
          bitmapTransformation.transform(bitmapResource, outWidth, outHeight);
      // A new wrapper is built only when the transformation returned a different resource.
      // Otherwise the input resource itself is returned.
      if (!bitmapResource.equals(transformedBitmap)) {
        DrawablePair next = new DrawablePair(transformedBitmap, resource.get().gifResource);
        return new DrawableResource(next);
      }
    } else if ((gifResource != null) && (gifTransformation != null)) {
      Resource<GifDrawable> transformedGif =
          gifTransformation.transform(gifResource, outWidth, outHeight);
      if (!gifResource.equals(transformedGif)) {
        DrawablePair next = new DrawablePair(resource.get().bitmapResource, transformedGif);
        return new DrawableResource(next);
      }
    }
    return resource;
  }

  @Override
  public String getId() {
    // The id comes from the bitmap transformation alone.
    return bitmapTransformation.getId();
  }
}
