// Stand-in for Lyft scissors (not served): loads an image model into a view.
package com.lyft.android.scissors;

import android.widget.ImageView;

public interface BitmapLoader {
    void load(Object model, ImageView view);
}
