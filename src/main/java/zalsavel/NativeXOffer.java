/*
 * Offer provider in which every path ends in failure. Both failure reports are posted through
 * runOnUi, and only when a listener or callback is set.
 */
package zalsavel;

import android.app.Activity;

/**
 * Offer provider for the NativeX offer wall. The build carries no NativeX SDK, so the wall is
 * never available: attaching reports the connection failure and show() reports that the wall
 * could not be opened.
 */
public class NativeXOffer extends OfferProvider {
    @Override
    protected final NetworkProvider getType() {
        return NetworkProvider.NATIVEX;
    }

    @Override
    public final void attach(Activity activity) {
        // super.attach runs first, so whatever the base sets up is in place before the failure is
        // posted.
        super.attach(activity);
        // With no listener set, attach reports nothing.
        if (listener != null) {
            final OfferProvider self = this;
            runOnUi(() -> listener.onOfferFailed(self, "NativeX is not available"));
        }
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final void show() {
        // With no callback set, show does nothing at all.
        if (callback != null) {
            runOnUi(() -> callback.onOfferFailed(NativeXOffer.this));
        }
    }
}
