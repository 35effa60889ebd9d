package zalsavel;

import android.graphics.Bitmap;

/**
 * Receives an image downloaded by AdscendClient.fetchBitmap, on the UI thread (null when the data
 * was no image).
 */
public interface BitmapListener {
    void onBitmapLoaded(Bitmap bitmap);
}
