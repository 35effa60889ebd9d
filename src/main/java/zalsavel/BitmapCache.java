package zalsavel;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registry of the bitmaps ScalableBitmap creates for later cleanup, and its log.
 */
public final class BitmapCache {
    private static final String TAG = "BitmapCache";

    public static final List<Bitmap> bitmaps = Collections.synchronizedList(new ArrayList<Bitmap>());

    private BitmapCache() {
    }

    public static void log(String message) {
        Log.w(TAG, message);
    }
}
