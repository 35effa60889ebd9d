/*
 * Decodes an app resource into a bitmap for the async bitmap task base class. The bitmap uses
 * 32-bit ARGB and is marked not opaque.
 */
package zalsavel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ResourceBitmapTask extends AsyncBitmapTask
{
    protected final Context context;

    protected final int resourceId;

    public ResourceBitmapTask(Context context, int resourceId)
    {
        this.context = Utils.checkNotNull(context);
        this.resourceId = resourceId;
        super.setOpaque(false);
    }

    @Override
    protected final Bitmap decodeBitmap()
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 keeps an alpha channel, which matches the setOpaque(false) call in the
        // constructor.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // BitmapFactory returns null when the resource cannot be decoded.
        return BitmapFactory.decodeResource(context.getResources(),
                                            resourceId,
                                            options);
    }

    @Override
    protected final void recycleBitmap(Bitmap bitmap)
    {
        // Only recycle when the thread-local flag is not set
        if(Texture.inFinalizer.get() == null)
        {
            // When that flag is set on this thread, the bitmap is left for garbage collection
            // instead.
            bitmap.recycle();
        }
    }
}
