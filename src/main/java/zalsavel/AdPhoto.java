/*
 * Represents an ad page in the photo viewer as an image provider with no pixels of its own. Its
 * bitmap and region-decoder jobs both yield null, and the size it reports is the gallery
 * container's size. Native ads arrive through onAdReady, which stores the new entry and passes it
 * to the listener. When the orientation changes, it re-reads the container size, drops its stream,
 * resets the provider state and sends message 7 to the owning controller's handler. It holds the
 * viewer only through a weak reference.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.viewer.app.GalleryContainer;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;

public final class AdPhoto extends PoolProvider implements NativeAdHandler.AdCallback {
    private static Handler handler;
    public boolean adFailed;
    public AdListener listener;
    public ViewerAdEntry adEntry;
    // Set when adEntry is missing or expired, so the viewer creates a new one when the page shows.
    public boolean needsReload;
    // The gallery container while it shows this page's ad, otherwise null.
    public GalleryContainer container;
    ILogger logger;
    private final String tag;
    private int height;
    private ByteArrayInputStream stream;
    private int width;
    /**
     * Weak, so this page alone does not keep the viewer reachable; it is read again on each
     * orientation change.
     */
    public WeakReference<PhotoViewer> viewerRef;
    private PhotoController owner;
    /**
     * The last orientation seen; onOrientationChanged compares against it so a repeated value
     * causes no resize or reset.
     */
    private int orientation;

    static {
        handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                int what = msg.what;
            }
        };
    }

    public AdPhoto(PhotoViewer photoViewer, ImageSource imageSource, PhotoController photoController) {
        super(imageSource, nextVersion());
        this.logger = Logger.getLogger();
        this.tag = "PhotoviewerAdPhoto";
        // These 200 and 300 defaults are overwritten at once by the container's size below. The
        // container must be set on the viewer by now, or the read throws NullPointerException.
        this.width = 200;
        this.height = 300;
        this.viewerRef = new WeakReference<>(photoViewer);
        this.width = photoViewer.galleryContainer.containerWidth;
        this.height = photoViewer.galleryContainer.containerHeight;
        this.owner = photoController;
        // Taken from the app context's current configuration, so a first onOrientationChanged with
        // this same value does nothing.
        this.orientation = App.getInstance().component.getContext().getResources().getConfiguration().orientation;
    }

    static Bitmap noBitmap() {
        return null;
    }

    @Override
    public final JobPool.Job<Bitmap> newBitmapJob(int targetSize, boolean needLowQuality) {
        return NullBitmapLoader.getInstance();
    }

    static BitmapRegionDecoder noRegionDecoder() {
        return null;
    }

    @Override
    public final JobPool.Job<BitmapRegionDecoder> newRegionDecoderJob(boolean isVarSizeImage) {
        return NullRegionLoader.getInstance();
    }

    @Override
    public final int getImageWidth() {
        return this.width;
    }

    @Override
    public final int getImageHeight() {
        return this.height;
    }

    @Override
    public final boolean onSingleTapUp(float x, float y, Rect imageDrawingRect, MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onTouchDown() {
        this.logger.d("PhotoviewerAdPhoto", "onTapDown");
        return false;
    }

    @Override
    public final int getTileSize() {
        return -1;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        // The superclass call runs before the comparison, so provider-level handling happens even
        // when the orientation is unchanged.
        super.onOrientationChanged(orientation);
        if (this.orientation != orientation) {
            this.orientation = orientation;
            // The new size comes from the container's current dimensions, read through the weak
            // viewer reference.
            PhotoViewer pvp = this.viewerRef.get();
            this.width = pvp.galleryContainer.containerWidth;
            this.height = pvp.galleryContainer.containerHeight;
            // Without an owner the new size is still recorded, but nothing is reset and no message
            // is sent.
            if (this.owner != null) {
                this.stream = null;
                reset();
                // Sent only after the stream is dropped and reset() has run, so the controller's
                // handler acts on the cleared state.
                this.owner.handler.sendEmptyMessage(7);
            }
        }
    }

    @Override
    public final boolean isLoadingRegion() {
        return false;
    }

    /**
     * A null ad only sets adFailed and keeps the previous adEntry. A non-null ad replaces
     * adEntry and notifies the listener if one is set.
     */
    @Override
    public final void onAdReady(CachedAd ad) {
        this.logger.i("onRequestDone: New NativeAd retrieved");
        // Recomputed on every call, so a later non-null ad clears an earlier failure.
        this.adFailed = ad == null;
        if (ad != null) {
            this.adEntry = ad.createItem();
            this.logger.i("onRequestDone: Updating New NativeAd");
            if (this.listener != null) {
                this.listener.onAdUpdated(this.adEntry);
            }
        }
    }

    /**
     * Called directly from onAdReady, on whatever thread delivered the ad, once for each non-null
     * ad.
     */
    public interface AdListener {
        void onAdUpdated(ViewerAdEntry ad);
    }
}
