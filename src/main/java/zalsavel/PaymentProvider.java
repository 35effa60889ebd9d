/*
 * Picks a PaymentHandler once, at construction, from the stored payment-provider preference and
 * exposes it through the public provider field. The nested interfaces are the callbacks that
 * handlers report through. Only the exact strings "amazon" and "paypal" choose their helpers, and
 * every other value gets the Google helper.
 */
package zalsavel;

import android.content.Context;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;

public final class PaymentProvider {

    public PaymentProvider(Context ctx) {
        // The preference is read again for each comparison and matched case-sensitively, so a
        // stored value of "Amazon" falls through to the Google helper.
        if (AppPreferences.getPaymentProvider().equals("amazon")) {
            this.provider = new AmazonPurchaseHelper(ctx);
        } else if (AppPreferences.getPaymentProvider().equals("paypal")) {
            this.provider = new PaypalPurchaseHelper(ctx);
        } else {
            this.provider = new GooglePurchaseHelper(ctx);
        }
    }

    static final ILogger logger = Logger.getLogger();
    public PaymentHandler provider;

    public interface CompletionCallback {
        void onComplete();
    }

    public interface ProgressListener {
        void onProgress(Inventory inventory);

        void onCancel();
    }

    public interface StatusListener {
        void onSuccess();

        void onFailure(boolean cancelled);
    }

    public interface BooleanCallback {
        void onResult(boolean success);
    }
}
