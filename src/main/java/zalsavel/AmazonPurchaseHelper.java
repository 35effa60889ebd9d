/*
 * Connects the Amazon Appstore in-app purchasing SDK to the PaymentHandler contract for a single
 * premium SKU. startSetup registers this object as the SDK listener and sends user-data and
 * product-data requests. The SDK answers later through the on...Response callbacks, which fill the
 * static userId, marketplace and product caches shared by all instances. attach starts a purchase
 * whose outcome reaches statusListener via onPurchaseResponse. verifyPurchases parks a callback
 * that onPurchaseUpdatesResponse answers, and a receipt counts only once the verifyAmazonIAP cloud
 * function accepts it.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.zalsavel.mangarock.android.lib.http.ParseService;
import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.parse.ParseException;
import com.parse.ParseInstallation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public final class AmazonPurchaseHelper extends PaymentHandler implements PurchasingListener {
    static final ILogger logger = Logger.getLogger();

    private static final String PREMIUM_SKU = "com.zalsavel.mangarock.sku_premium";

    /**
     * Static, so a value obtained once survives new helper instances and stops startSetup from
     * asking again; it stays null until the SDK answers with SUCCESSFUL.
     */
    static String userId = null;
    static String marketplace = null;
    static Product product = null;

    private Context context;
    /**
     * Set by verifyPurchases and consumed by onPurchaseUpdatesResponse, which answers it at most
     * once and then clears it; a second verifyPurchases before the answer replaces the first
     * callback.
     */
    private PaymentProvider.BooleanCallback pendingCallback = null;

    public AmazonPurchaseHelper(Context context) {
        this.context = context;
    }

    @Override
    public final void startSetup() {
        // Register to receive callbacks from the Amazon Appstore SDK
        PurchasingService.registerListener(context, this);

        // Request the Amazon user data if it is not known yet
        if (userId == null) {
            PurchasingService.getUserData();
        }

        // Retrieve Item Data for this application
        fetchProductInfo();

        logger.i("AmazonPurchaseHelper", "onCreate: sandbox mode is:" + com.amazon.device.drm.LicensingService.getAppstoreSDKMode());

        // completionListener fires right after the requests are sent, without waiting for their
        // responses, so userId and product may still be null when it runs.
        if (completionListener != null) {
            completionListener.onComplete();
        }
    }

    @Override
    public final void release() {
    }

    /**
     * Requests data for PREMIUM_SKU only while the static product cache is empty; the answer
     * arrives in onProductDataResponse.
     */
    private static void fetchProductInfo() {
        logger.i("AmazonPurchaseHelper", "getProductInfo: " + product);
        if (product == null) {
            final Set<String> productSkus = new HashSet<String>();
            productSkus.add(PREMIUM_SKU);
            PurchasingService.getProductData(productSkus);
        }
    }

    @Override
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase results come through the SDK listener, so no activity result is ever claimed
        // here.
        return false;
    }

    @Override
    public final void attach(Activity activity) {
        // The activity argument is not used; the outcome arrives in onPurchaseResponse.
        PurchasingService.purchase(PREMIUM_SKU);
    }

    @Override
    public final void onProductDataResponse(ProductDataResponse response) {
        try {
            logger.i("AmazonPurchaseHelper", "onProductDataResponse status=" + response.getRequestStatus() + " json=" + response.toJSON().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                for (final String sku : response.getUnavailableSkus()) {
                    logger.d("AmazonPurchaseHelper", "Unavailable SKU:" + sku);
                }
                // Each returned product overwrites the static cache, so the last one iterated
                // wins; since only PREMIUM_SKU is requested, that is the premium item.
                final Map<String, Product> products = response.getProductData();
                for (final String key : products.keySet()) {
                    final Product product = products.get(key);
                    logger.d("AmazonPurchaseHelper",
                            String.format("Product: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
                                    product.getTitle(),
                                    product.getProductType(),
                                    product.getSku(),
                                    product.getPrice(),
                                    product.getDescription())
                    );
                    // Qualified because the loop variable shadows the static field.
                    AmazonPurchaseHelper.product = product;
                }
                break;
            case FAILED:
                logger.d("AmazonPurchaseHelper", "ProductDataRequestStatus: FAILED");
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPurchaseResponse(PurchaseResponse response) {
        try {
            logger.d("AmazonPurchaseHelper", "onPurchaseResponse " + response.getRequestStatus() + " receipt=" + response.toJSON().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final PurchaseResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
            case ALREADY_PURCHASED:
                // Only the premium SKU with a receipt the server accepts counts as success, and
                // ALREADY_PURCHASED is treated like a fresh purchase; every other path, including
                // a rejected receipt, ends in onFailure(false), never reporting a user cancel.
                if (response.getReceipt().getSku().equals(PREMIUM_SKU)
                        && verifyReceipt(response.getReceipt(), response.getUserData())
                        && statusListener != null) {
                    statusListener.onSuccess();
                    return;
                }
                break;
            case FAILED:
                logger.d("AmazonPurchaseHelper", "onPurchaseResponse: FAILED");
                break;
            default:
                break;
        }
        if (statusListener != null) {
            statusListener.onFailure(false);
        }
    }

    @Override
    public final void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        // Updates that arrive with no waiting callback are ignored.
        if (pendingCallback == null) {return;}

        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                // Cancelled receipts are skipped; the first receipt that passes answers true and
                // clears the callback, so the check below does not also answer false.
                for (final Receipt receipt : response.getReceipts()) {
                    if (receipt.getSku().equals(PREMIUM_SKU)
                            && !receipt.isCanceled()
                            && verifyReceipt(receipt, response.getUserData())) {
                        pendingCallback.onResult(true);
                        pendingCallback = null;
                    }
                }
                if (pendingCallback != null) {
                    pendingCallback.onResult(false);
                }
                break;
            default:
                break;
        }
        // For any status other than SUCCESSFUL, the callback is dropped without being called.
        pendingCallback = null;
    }

    /**
     * Sends the receipt JSON, the user JSON and the current Parse installation id to the
     * verifyAmazonIAP cloud function, and accepts only the exact reply Ok. The reply is returned
     * directly, so the caller waits on the network. On ParseException it returns the stored
     * verify-purchase-result flag (false when absent), the key under which
     * GooglePurchaseHelper.verifyPurchase records its result.
     */
    static private boolean verifyReceipt(Receipt receipt, UserData userData) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("receipt", receipt.toJSON().toString());
        params.put("user", userData.toJSON().toString());
        params.put("device", ParseInstallation.getCurrentInstallation().getObjectId());
        try {
            AppUtils.trackEvent("Parse", "Cloud Code", "verifyAmazonIAP", 1);
            String success = (String) ParseService.callFunction("verifyAmazonIAP", params);
            logger.i("AmazonPurchaseHelper", "verify purchase: " + success);
            return success.equals("Ok");
        } catch (ParseException e) {
            e.printStackTrace();
            return App.getInstance().component.getPreferences().getBoolean("verify-purchase-result", false);
        }
    }

    @Override
    public final void onUserDataResponse(UserDataResponse response) {
        final UserDataResponse.RequestStatus status = response.getRequestStatus();

        switch (status) {
            case SUCCESSFUL:
                // On FAILED or NOT_SUPPORTED nothing changes, so userId stays null and the next
                // startSetup asks again.
                userId = response.getUserData().getUserId();
                marketplace = response.getUserData().getMarketplace();
                break;
            case FAILED:
            case NOT_SUPPORTED:
                break;
        }
    }

    @Override
    public final void verifyPurchases(PaymentProvider.BooleanCallback callback) {
        pendingCallback = callback;
        // Passing true asks the SDK for the full receipt history rather than only changes since
        // the last request; the answer goes to onPurchaseUpdatesResponse.
        PurchasingService.getPurchaseUpdates(true);
    }
}
