package zalsavel;

import android.graphics.Bitmap;

/**
 * A texture of a bitmap its creator keeps. The bitmap is never recycled here, so the texture can
 * be uploaded again whenever the GL context is recreated.
 */
public final class BitmapTexture extends AsyncBitmapTask {
    private final Bitmap content;

    public BitmapTexture(Bitmap bitmap) {
        Assertions.check(bitmap != null && !bitmap.isRecycled());
        this.content = bitmap;
        setSize(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected Bitmap getBitmap() {
        return content;
    }

    @Override
    protected void recycleBitmap(Bitmap bitmap) {
        // The bitmap belongs to the creator of this texture.
    }
}
