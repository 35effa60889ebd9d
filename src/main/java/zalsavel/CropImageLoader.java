/*
 * Loads an image into the cropping view through the universal image loader, with memory and disk
 * caching off and the displayer given at construction. A String model is used as the image URI and
 * a null model is passed on as a null URI. Any other model throws.
 */
package zalsavel;

import android.widget.ImageView;

import com.lyft.android.scissors.BitmapLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public final class CropImageLoader implements BitmapLoader {
    private final BitmapDisplayer displayer;
    private final ImageLoader imageLoader;

    public CropImageLoader(ImageLoader imageLoader, BitmapDisplayer displayer) {
        this.imageLoader = imageLoader;
        this.displayer = displayer;
    }

    @Override
    public final void load(Object model, ImageView into) {
        // The options are rebuilt on every call, so each load skips both caches and uses
        // this.displayer.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .displayer(this.displayer)
                .build();
        if (model instanceof String) {
            this.imageLoader.displayImage((String) model, into, options);
        } else if (model == null) {
            // The cast selects the String overload of displayImage for a null model.
            this.imageLoader.displayImage((String) null, into, options);
        } else {
            throw new IllegalArgumentException("Unsupported model " + model);
        }
    }
}
