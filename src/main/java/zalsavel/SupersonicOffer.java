/*
 * Connects the OfferProvider lifecycle to SupersonicManager. attach fetches the manager for the
 * activity and tells the listener, on the UI thread, whether the offer is ready. isAvailable
 * repeats that same test. show opens the wall with the current user's id or reports failure.
 * Before attach runs, manager is null, so show always fails.
 */
package zalsavel;

import android.app.Activity;

import com.parse.ParseUser;

import java.util.HashMap;

/**
 * Offer provider backed by the Supersonic offer wall (SupersonicManager's web view). Rocks earned
 * there are credited by the server; the balance is read again when the wall closes.
 */
public class SupersonicOffer extends OfferProvider {
    private static final TagLogger LOG = TagLogger.builder().tag("SupersonicOffer").build();

    private SupersonicManager manager;

    @Override
    protected final NetworkProvider getType() {
        return NetworkProvider.SUPERSONIC;
    }

    @Override
    public final void attach(Activity activity) {
        super.attach(activity);
        manager = SupersonicManager.getInstance(activity);
        if (listener != null) {
            final OfferProvider self = this;
            if (manager != null && manager.webView != null) {
                // Readiness means both a manager and its webView; a manager without a web view
                // counts as failure.
                runOnUi(() -> listener.onOfferReady(self));
            } else {
                runOnUi(() -> listener.onOfferFailed(self, "Supersonic is not available"));
            }
        }
    }

    @Override
    public final boolean isAvailable() {
        return manager != null && manager.webView != null;
    }

    @Override
    public final void show() {
        if (!isAvailable()) {
            if (callback != null) {
                runOnUi(() -> callback.onOfferFailed(SupersonicOffer.this));
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // the server credits the rocks to the user the wall was opened for
        if (ParseUser.getCurrentUser() != null) {
            // When nobody is signed in, the map stays empty and the wall still opens.
            params.put("applicationUserId", ParseUser.getCurrentUser().getObjectId());
        }
        LOG.debug("Showing Supersonic offer wall");
        manager.showOfferWall(params);
        // onOfferOpened fires as soon as showOfferWall returns, not on any confirmation from the
        // wall itself.
        if (callback != null) {
            runOnUi(() -> callback.onOfferOpened());
        }
    }
}
