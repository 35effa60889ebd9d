/*
 * Manages one full-screen interstitial for the photo viewer. The constructor reads three settings
 * through reflection: a skip flag, an enabled flag and a threshold for a random roll. It creates
 * and loads the interstitial only when all three pass. canShow reports whether a loaded ad may be
 * shown. After a dismissal or a failed load, a message on a shared static handler reloads the ad
 * 10 seconds later, and a one-shot onDismissed callback runs after a dismissal.
 */
package zalsavel;

import android.os.Handler;
import android.os.Message;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

import java.util.Random;

public final class PhotoViewerInterstitial implements MoPubInterstitial.InterstitialAdListener {

    private static final TagLogger logger = TagLogger.builder().tag("INTERSTITIAL").build();
    private static final Random random = new Random();
    private PhotoViewer viewer;
    public Runnable onDismissed;
    public MoPubInterstitial interstitial;

    /**
     * One handler, bound to the looper of the thread that first initializes this class, serves
     * every instance. Message 1 carries the instance to reload as its obj.
     */
    public static Handler handler = new Handler() {

        public final void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    ((PhotoViewerInterstitial) message.obj).interstitial.load();
                    break;
                default:
                    break;
            }
        }
    };


    public PhotoViewerInterstitial(PhotoViewer activity) throws Throwable {
        boolean skip;
        try {
            // A failed reflective call rethrows its cause out of the constructor, so no
            // interstitial is created.
            skip = (Boolean) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
        } catch (Throwable e) {
            throw e.getCause();
        }
        if (!skip) {
            boolean enabled;
            try {
                enabled = (Boolean) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            if (enabled) {
                // The roll is uniform in [0, 1), and only a roll below the threshold passes. With
                // a threshold of 0.25, about a quarter of constructions go on to load an ad.
                float roll = random.nextFloat();
                boolean passedRoulette;
                try {
                    passedRoulette = roll < ((Float) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null)).floatValue();
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // When the roll fails, skip is set or the feature is disabled, interstitial stays
                // null, so canShow returns false for this instance.
                if (!passedRoulette) {
                    logger.info("PhotoViewerInterestialHandler", "PhotoViewerInterestialHandler roulette failed");
                    return;
                }

                this.viewer = activity;
                interstitial = new MoPubInterstitial(this.viewer, this.viewer.getString(R.string.viewer_interstitial_unit_id));
                interstitial.setInterstitialAdListener(this);
                this.interstitial.load();
            }
        }
    }

    public final boolean canShow() {
        try {
            if (interstitial == null) {
                return false;
            }
            // This check runs before isReady, so this connection state returns false even when an
            // ad is ready.
            if (NetworkStatus.getConnectionState(true, true) == 2) {
                return false;
            }
            if (interstitial.isReady()) {
                float showRate;
                try {
                    // The show rate is only fetched and logged; the result does not depend on it.
                    showRate = (Float) ((Class) ClassDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                logger.info("PhotoViewerInterestialHandler", "Adsconfig getPhotoViewerInterestialShowRate=" + showRate);
                return true;
            }
            return false;
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions from the reflective call leave a method that
            // declares none.
            throw rethrow(thrown);
        }
    }

    public final void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
    }

    public final void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
        // Removing pending messages for this instance first keeps at most one reload queued. For
        // example, a failure followed by a dismissal schedules a single load 10 seconds after the
        // later event.
        handler.removeMessages(1, this);
        handler.sendMessageDelayed(Message.obtain(handler, 1, this), 10000L);
        if (onDismissed != null) {
            // Clearing the callback after running it means each assignment fires at most once.
            onDismissed.run();
            onDismissed = null;
        }
    }

    public final void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
        handler.removeMessages(1, this);
        handler.sendMessageDelayed(Message.obtain(handler, 1, this), 10000L);
    }

    public final void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
    }

    public final void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
    }

    // rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged. The return type
        // lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
