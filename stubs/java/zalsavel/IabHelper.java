// Stand-in for the Google in-app-billing sample's IabHelper (sample code compiled into the app; no
// registry serves it). It cannot talk to the Play billing service, so it answers unpaid: setup
// reports billing unavailable, an inventory query finds nothing, and a purchase fails.
package zalsavel;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import java.util.List;

public class IabHelper {
    private static final String TAG = "IabHelper";

    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final String[] BILLING_RESPONSE_DESCRIPTIONS = (
            "0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
            + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
    private static final String[] HELPER_ERROR_DESCRIPTIONS = (
            "0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
            + "-1003:Purchase signature verification failed/-1004:Send intent failed/"
            + "-1005:User cancelled/-1006:Unknown purchase response/-1007:Missing token/"
            + "-1008:Unknown error/-1009:Subscriptions not available/"
            + "-1010:Invalid consumption attempt").split("/");

    boolean debugLog;
    boolean setupDone;
    boolean disposed;
    boolean asyncInProgress;
    String asyncOperation = "";
    Context context;
    IInterface service;
    ServiceConnection serviceConn;
    OnIabPurchaseFinishedListener purchaseListener;
    final String signatureBase64;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    void debugLog(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        }
    }

    void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    synchronized void flagStartAsync(String operation) {
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation(" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
        debugLog("Starting async operation: " + operation);
    }

    synchronized void flagEndAsync() {
        debugLog("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    /** The purchase cannot be made: the listener hears that billing is unavailable. */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        // The sample's helper checks setup, flags an async operation and sends a buy intent; this
        // one needs no setup, starts nothing and answers at once on the calling thread with
        // response 3 and a null purchase.
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
        debugLog("Cannot launch the purchase flow for " + sku + ": billing is unavailable.");
        if (listener != null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable."), null);
        }
    }

    /** No purchase flow was ever launched, so no activity result is one of ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The sample returns true and reports the purchase when requestCode is the launched
        // flow's; here it is always false.
        return false;
    }

    /** The description of a billing response code or of a helper error code. */
    public static String getResponseDesc(int code) {
        if (code <= -1000) {
            int index = -1000 - code;
            if (index >= 0 && index < HELPER_ERROR_DESCRIPTIONS.length) {
                return HELPER_ERROR_DESCRIPTIONS[index];
            }
            return code + ":Unknown IAB Helper Error";
        }
        if (code < 0 || code >= BILLING_RESPONSE_DESCRIPTIONS.length) {
            return code + ":Unknown";
        }
        return BILLING_RESPONSE_DESCRIPTIONS[code];
    }

    /** The connection to the billing service, which this helper cannot speak to. */
    public static class SetupServiceConnection implements ServiceConnection {
        private final IabHelper helper;
        private final OnIabSetupFinishedListener listener;

        public SetupServiceConnection(IabHelper helper, OnIabSetupFinishedListener listener) {
            this.helper = helper;
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (helper.disposed) {
                return;
            }
            // The sample asks the service whether billing is supported and reports success; this
            // reports response 3 whatever binder arrives and never sets service.
            helper.debugLog("Billing service connected, but billing is not available through this helper.");
            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing service unavailable on device."));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            helper.debugLog("Billing service disconnected.");
            helper.service = null;
        }
    }

    /**
     * Queries the inventory. The billing service cannot be asked, so the query fails as billing
     * unavailable, with an empty inventory: nothing is owned.
     */
    public static class QueryInventoryTask implements Runnable {
        private final IabHelper helper;
        private final boolean querySkuDetails;
        private final List<String> moreSkus;
        private final QueryInventoryFinishedListener listener;
        private final Handler handler;

        public QueryInventoryTask(IabHelper helper, boolean querySkuDetails, List<String> moreSkus,
                QueryInventoryFinishedListener listener, Handler handler) {
            this.helper = helper;
            this.querySkuDetails = querySkuDetails;
            this.moreSkus = moreSkus;
            this.listener = listener;
            this.handler = handler;
        }

        @Override
        public void run() {
            // The sample queries owned items and, if querySkuDetails, their details from the
            // service; this ignores querySkuDetails and moreSkus and always posts an empty
            // inventory with response 3.
            final Inventory inventory = new Inventory();
            final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Error refreshing inventory (querying owned items).");
            helper.flagEndAsync();
            if (!helper.disposed && listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(result, inventory);
                    }
                });
            }
        }
    }
}
