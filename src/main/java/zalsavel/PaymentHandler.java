/*
 * Abstract base for one payment backend. Subclasses implement setup, purchase verification,
 * attaching to an Activity, handling activity results and release, while the base class keeps the
 * completion, progress and status listeners. Each final setter replaces the previous listener, and
 * the protected fields let subclasses call them.
 */
package zalsavel;

import android.app.Activity;
import android.content.Intent;

public abstract class PaymentHandler {

    public abstract void verifyPurchases(PaymentProvider.BooleanCallback callback);

    public abstract void startSetup();

    /**
     * Stays null until setCompletionListener is called, so subclass code that reads it must allow
     * for null.
     */
    protected PaymentProvider.CompletionCallback completionListener;
    protected PaymentProvider.ProgressListener progressListener;
    protected PaymentProvider.StatusListener statusListener;

    public final void setCompletionListener(PaymentProvider.CompletionCallback l) {
        this.completionListener = l;
    }

    public final void setProgressListener(PaymentProvider.ProgressListener l) {
        this.progressListener = l;
    }

    public final void setStatusListener(PaymentProvider.StatusListener l) {
        this.statusListener = l;
    }

    public abstract void release();

    public abstract void attach(Activity ctx);

    public abstract boolean handleActivityResult(int req, int res, Intent i);
}
