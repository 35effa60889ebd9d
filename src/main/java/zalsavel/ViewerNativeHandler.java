/*
 * Differs from the shared native-ad handler only in its start and stop hooks. All constructor
 * arguments pass straight to NativeAdHandler, which provides flurryApiKey and isFlurryEnabled.
 */
package zalsavel;

import android.app.Activity;

import com.zalsavel.mangarock.android.screens.BaseActivity;

import java.util.List;

/**
 * The reader's ad handler. Besides what every handler does, it keeps a Flurry session open while
 * the reader is started, since Flurry delivers native ads only inside a session.
 */
final class ViewerNativeHandler extends NativeAdHandler {

    ViewerNativeHandler(String fbPlacement, String admob, String mopub, String msid, String flurry,
            String ap, long refreshIntervalMs, List<String> networks, int maxAds) {
        super(fbPlacement, admob, mopub, msid, flurry, ap, refreshIntervalMs, networks, maxAds);
    }

    @Override
    public final void onStart(BaseActivity activity) {
        // The base start runs first, so the session opens after the handler's own start-up.
        super.onStart(activity);
        if (isFlurryEnabled()) {
            FlurryManager.getInstance().startSession(activity, flurryApiKey);
        }
    }

    @Override
    public final void onStop(Activity activity) {
        // The session ends before the base stop runs, the reverse of the start order.
        if (isFlurryEnabled()) {
            FlurryManager.getInstance().endSession(activity);
        }
        super.onStop(activity);
    }
}
