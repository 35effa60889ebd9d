/*
 * Connects Google Play in-app billing, through an IabHelper whose fields it drives directly, to
 * the PaymentHandler contract for the premium SKU. startSetup binds the Play billing service, and
 * setupFinishedListener then marks setup done and fires completionListener. attach launches the
 * purchase flow, and its outcome reaches statusListener through purchaseListener. verifyPurchases
 * runs an inventory query on a worker thread, with inventoryListener feeding a temporary
 * progressListener. The verifyPurchase cloud function confirms every purchase, and its stored
 * result and time let cached checks skip the network for three days.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.zalsavel.mangarock.android.lib.http.ParseService;
import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.parse.ParseException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GooglePurchaseHelper extends PaymentHandler {
    static final ILogger logger = Logger.getLogger();

    boolean setupDone;
    IabHelper helper;

    public GooglePurchaseHelper(Context context) {
        logger.log("MRPurchaseHelper", "Creating IAB helper.");
        helper = new IabHelper(context, ApiEndpoints.getNotYetStatus());
        // Enable debug logging on the billing helper
        boolean debugLog = ApiEndpoints.isStaging();
        if (helper.disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
        helper.debugLog = debugLog;
    }

    IabHelper.OnIabSetupFinishedListener setupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
            logger.log("MRPurchaseHelper", "Setup finished.");

            // Any non-zero code, including 3 from startSetup when no billing service exists, ends
            // setup here without calling completionListener, so anyone waiting for completion is
            // never notified.
            if (result.responseCode != 0) {
                // Oh noes, there was a problem.
                logger.log("MRPurchaseHelper", "Cannot set up in-app billing: " + result);
                return;
            }

            // Have we been disposed of in the meantime? If so, quit.
            if (helper == null) {return;}

            setupDone = true;
            logger.log("MRPurchaseHelper", "Setup successful");
            if (completionListener != null) {
                completionListener.onComplete();
            }
        }
    };

    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            logger.i("MRPurchaseHelper", "Query inventory finished.");
            // A failed query calls onCancel, so the temporary listener from verifyPurchases
            // restores the previous one without answering its callback.
            if (result.responseCode != 0) {
                logger.log("MRPurchaseHelper", "Failed to query inventory: " + result);
                if (progressListener != null) {progressListener.onCancel();}
                return;
            }
            logger.i("MRPurchaseHelper", "Query inventory was successful.");
            if (progressListener != null) {progressListener.onProgress(inventory);}
        }
    };

    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // The branches are tried in order. An owned item that the server verifies is a
            // success. Any other non-zero code, including an owned item that fails verification,
            // is a failure. A zero code still needs verification, and only a verified premium SKU
            // reaches onSuccess, while another verified SKU gets no listener call.
            logger.i("MRPurchaseHelper", "Purchase finished: " + result + ", purchase: " + purchase);

            // 7: item already owned
            if (result.responseCode == 7
                    && verifyPurchase(purchase, false)) {
                logger.i("MRPurchaseHelper", "Purchased already.");
                if (statusListener != null) {
                    statusListener.onSuccess();
                }
            } else if (result.responseCode != 0) {
                if (statusListener != null) {
                    // -1005: the user cancelled the purchase
                    statusListener.onFailure(result.responseCode == -1005);
                }
            } else if (!verifyPurchase(purchase, false)) {
                logger.log("MRPurchaseHelper", "Verify developer payload failed.");
                if (statusListener != null) {
                    statusListener.onFailure(false);
                }
            } else {
                logger.i("MRPurchaseHelper", "Purchase successful.");

                if (purchase.sku.equals(AppPreferences.getPremiumSku())) {
                    // bought the premium upgrade!
                    logger.i("MRPurchaseHelper", "Purchase is premium upgrade. Congratulating user.");
                    if (statusListener != null) {
                        // The payload is saved only when a listener is present, just before
                        // success is reported.
                        AppPreferences.setDevPayload(purchase.developerPayload);
                        statusListener.onSuccess();
                    }
                }
            }
        }
    };

    @Override
    public final void startSetup() {
        logger.log("MRPurchaseHelper", "Starting setup.");
        try {
            // Runs the helper's setup steps on its fields directly; the IllegalStateException for
            // a disposed or already set-up helper is caught below and only logged, so
            // setupFinishedListener is not called in those cases.
            IabHelper iabHelper = helper;
            IabHelper.OnIabSetupFinishedListener listener = setupFinishedListener;
            if (iabHelper.disposed) {
                throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
            }
            if (iabHelper.setupDone) {
                throw new IllegalStateException("IAB helper is already set up.");
            }
            iabHelper.serviceConn = new IabHelper.SetupServiceConnection(iabHelper, listener);
            // Setting the package makes the intent explicit, limiting the bind to the
            // com.android.vending billing service.
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            // If no service matches, billing is unavailable: the listener gets response 3
            // synchronously and nothing is bound.
            if (iabHelper.context.getPackageManager().queryIntentServices(serviceIntent, 0) == null
                    || iabHelper.context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
                }
                return;
            }
            iabHelper.context.bindService(serviceIntent, iabHelper.serviceConn, Context.BIND_AUTO_CREATE);
        } catch (IllegalStateException e) {
            logger.w("MRPurchaseHelper", e.getMessage());
        }
    }

    @Override
    public final void release() {
        // Clears setup state, unbinds the service and marks the helper disposed, so the guards in
        // startSetup and verifyPurchases reject it. An IllegalArgumentException from unbindService
        // is logged, and helper is set to null either way, which setupFinishedListener checks.
        if (helper != null) {
            try {
                IabHelper iabHelper = helper;
                iabHelper.setupDone = false;
                if (iabHelper.serviceConn != null && iabHelper.context != null) {
                    iabHelper.context.unbindService(iabHelper.serviceConn);
                }
                iabHelper.disposed = true;
                iabHelper.context = null;
                iabHelper.serviceConn = null;
                iabHelper.service = null;
                iabHelper.purchaseListener = null;
            } catch (IllegalArgumentException e) {
                logger.w("MRPurchaseHelper", "Cannot dispose In-app Purchase Helper: " + e.getMessage());
            }
            helper = null;
        }
    }

    @Override
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Must not be called after release, which sets helper to null.
        return helper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void attach(Activity activity) {
        // A fresh token becomes the developer payload that verifyPurchase later sends to the
        // server and that purchaseListener stores on success; if the token is null, no flow starts
        // and statusListener hears nothing.
        String payload = CryptoUtils.generateToken(false);
        logger.log("MRPurchaseHelper", payload);
        if (payload != null) {
            helper.launchPurchaseFlow(activity, AppPreferences.getPremiumSku(), "inapp", 10001, purchaseListener, payload);
        }
    }

    /**
     * Returns false at once for a null purchase or an empty developer payload. When cached is
     * false or the stored timestamp is at least three days old, it calls the verifyPurchase cloud
     * function and records the time and whether the reply was exactly verified. A cached call
     * inside that window, or a ParseException, returns the stored result instead, false if none.
     */
    static public boolean verifyPurchase(Purchase purchase, boolean cached) {
        if (purchase == null) {return false;}
        String devPayload = purchase.developerPayload;
        if (TextUtils.isEmpty(devPayload)) {return false;}
        // 1000*60*60*24*3 = 259,200,000 ms, which fits in an int. With no stored timestamp the
        // default 0 makes the difference equal to the whole current time, far above this value, so
        // the first cached check always goes to the server.
        long timeout = 1000 * 60 * 60 * 24 * 3;  // Check in every 3 days
        boolean expired = System.currentTimeMillis() - App.getInstance().component.getPreferences().getLong("verify-purchase-timestamp", 0) < timeout;
        if (!cached || !expired) {
            Map<String,String> params = new HashMap<String,String>();
            params.put("package_name", App.getInstance().component.getContext().getPackageName());
            params.put("purchase_token", purchase.token);
            params.put("developer_payload", devPayload);
            logger.i("MRPurchaseHelper", "purchase token:" + (TextUtils.isEmpty(purchase.token) ? "missing" : "present"));
            logger.i("MRPurchaseHelper", "developer payload:" + devPayload);
            try {
                AppUtils.trackEvent("Parse", "Cloud Code", "verifyPurchase", 1);
                String success = (String) ParseService.callFunction("verifyPurchase", params);
                logger.i("MRPurchaseHelper", "verify purchase: " + success);
                boolean isVerified = success.equals("verified");
                // The timestamp changes only after a reply, so a ParseException leaves it as it
                // was and the next cached call tries the server again.
                Prefs.putLong("verify-purchase-timestamp", System.currentTimeMillis());
                Prefs.putBoolean("verify-purchase-result", isVerified);
                return isVerified;
            } catch (ParseException e) {
                e.printStackTrace();
                return App.getInstance().component.getPreferences().getBoolean("verify-purchase-result", false);
            }
        } else {
            return App.getInstance().component.getPreferences().getBoolean("verify-purchase-result", false);
        }
    }

    @Override
    public final void verifyPurchases(final PaymentProvider.BooleanCallback callback) {
        // Installs a one-shot progress listener that puts the previous one back when the query
        // ends either way; onCancel does not invoke callback.
        final PaymentProvider.ProgressListener previous = progressListener;
        setProgressListener(new PaymentProvider.ProgressListener() {
            @Override
            public void onProgress(Inventory inventory) {
                String sku = AppPreferences.getPremiumSku();
                // Only the premium SKU is looked up; its payload is stored even before
                // verification, and verification takes the cached path.
                Purchase purchase = inventory.purchaseMap.get(sku);
                if (purchase != null) {
                    AppPreferences.setDevPayload(purchase.developerPayload);
                }
                boolean isPremium = purchase != null && verifyPurchase(purchase, true);
                setProgressListener(previous);
                callback.onResult(isPremium);
            }

            @Override
            public void onCancel() {
                setProgressListener(previous);
            }
        });
        logger.log("MRPurchaseHelper", "Querying inventory");
        try {
            IabHelper iabHelper = helper;
            List<String> skus = Arrays.asList(new String[]{AppPreferences.getPremiumSku()});
            IabHelper.QueryInventoryFinishedListener listener = inventoryListener;
            // new Handler() attaches to the calling thread's Looper, so verifyPurchases must run
            // on a thread that has one, such as the main thread; the task receives it along with
            // the listener.
            Handler handler = new Handler();
            if (iabHelper.disposed) {
                throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
            }
            // These checks run before the worker thread starts; any exception from them or from
            // the guard above is only printed, and no query runs.
            iabHelper.checkSetupDone("queryInventory");
            iabHelper.flagStartAsync("refresh inventory");
            new Thread(new IabHelper.QueryInventoryTask(iabHelper, true, skus, listener, handler)).start();
        } catch (Exception e) {e.printStackTrace();}
    }
}
