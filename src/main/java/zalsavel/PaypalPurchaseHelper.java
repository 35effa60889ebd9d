/*
 * Buys the premium item through the PayPal SDK and checks the result with a backend function.
 * startSetup starts the PayPal service with the shared configuration. attach then either shows a
 * signed-out user a dialog or builds a payment from the stored price and opens the PayPal payment
 * screen with request code 1. handleActivityResult picks up that code, verifies the confirmed
 * payment id through verifyReceipt, reports the outcome to statusListener and, after a success,
 * waits for the account to refresh.
 */
package zalsavel;

import android.support.v7.app.AlertDialog;
import com.zalsavel.mangarock.android.app.App;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zalsavel.mangarock.android.lib.http.ParseService;
import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import rx.observables.BlockingObservable;

public final class PaypalPurchaseHelper extends PaymentHandler {
    static final ILogger log = Logger.getLogger();

    /**
     * Shared by every instance and handed to the service in startSetup; credit-card entry is
     * turned off in this configuration.
     */
    private static PayPalConfiguration payPalConfig = (new PayPalConfiguration())
            .environment("live")
            .clientId("YOUR_PAYPAL_CLIENT_ID")
            .acceptCreditCards(false);
    private Context context;

    public PaypalPurchaseHelper(Context context) {
        this.context = context;
    }

    @Override
    public final void verifyPurchases(PaymentProvider.BooleanCallback callback) {}

    @Override
    public final void startSetup() {
        // completionListener is notified right after the service start is requested, without
        // waiting for the service itself.
        context.startService(new Intent(context, PayPalService.class).putExtra("com.paypal.android.sdk.paypalConfiguration", payPalConfig));
        if (completionListener != null) {
            completionListener.onComplete();
        }
    }

    @Override
    public final void release() {
        // do nothing
    }

    @Override
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code used in attach. Results for other codes fall through with no
        // listener call, as does an OK result that carries no confirmation object, and every path
        // returns true.
        if (requestCode == 1) {
            // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. A cancel reports
            // onFailure(true), while result code 2 reports onFailure(false).
            if (resultCode == -1) {
                PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    try {
                        // If either JSON serialization throws, the catch below returns true before
                        // verification runs, and no listener is called.
                        log.i("PaypalPurchaseHelper", confirm.toJSONObject().toString(4));
                        log.i("PaypalPurchaseHelper", confirm.getPayment().toJSONObject().toString(4));
                        Toast.makeText(App.getInstance().component.getContext(), "PaymentConfirmation info received from PayPal", Toast.LENGTH_LONG).show();

                        // Step #3 - Verify payment
                        if (verifyReceipt(confirm.getProofOfPayment().getPaymentId())) {
                            if (statusListener != null) {
                                statusListener.onSuccess();
                            }
                            try {
                                // Blocks until refreshAccount emits its first item, so the updated
                                // account is in place before this returns. An error, or a stream
                                // that ends empty, makes first() throw; that exception is only
                                // printed, after success has already been reported.
                                BlockingObservable awaiter = BlockingObservable.from(RepositoryManager.getInstance().getAccountRepository().refreshAccount());
                                awaiter.first();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (statusListener != null) {
                                statusListener.onFailure(false);
                            }
                        }

                        return true;
                    } catch (JSONException e) {
                        return true;
                    }
                }
            } else if (resultCode == 0) {
                if (statusListener != null) {
                    statusListener.onFailure(true);
                }
                return true;
            } else if (resultCode == 2) {
                if (statusListener != null) {
                    statusListener.onFailure(false);
                }
                return true;
            }
        }
        return true;
    }

    @Override
    public final void attach(Activity activity) {
        // A missing or unauthenticated user gets a dialog that cannot be cancelled instead of a
        // payment; its negative button is bound to this helper through TargetClickListener.
        if (ParseUser.getCurrentUser() == null || !ParseUser.getCurrentUser().isAuthenticated()) {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(activity, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setTitle(R.string.dialog_confirm_title);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.button_done, StaticClickListener.getInstance());
            builder.setNegativeButton(R.string.button_cancel, TargetClickListener.of(this));
            builder.setMessage(R.string.purchase_done_message);
            builder.create().show();
            return;
        }

        // Step #1 - Prepare for payment
        PayPalPayment thingToBuy = new PayPalPayment(
                new BigDecimal(AppPreferences.getPremiumPrice()),
                AppPreferences.getPremiumCurrency(),
                AppPreferences.getPremiumName(),
                "sale");

        // The user's object id goes into both the soft descriptor and the invoice number, which
        // ties the payment to the account.
        thingToBuy.softDescriptor(ParseUser.getCurrentUser().getObjectId());
        thingToBuy.invoiceNumber(ParseUser.getCurrentUser().getObjectId());

        // Step #2 - start the PayPal payment activity
        Intent thePaymentIntent = new Intent(activity, PaymentActivity.class)
                .putExtra("com.paypal.android.sdk.payment", thingToBuy);
        // Request code 1 must match the check in handleActivityResult, or the result is ignored
        // there.
        activity.startActivityForResult(thePaymentIntent, 1);
    }

    static void onInit() {
        // do nothing
    }

    final void onSuccess() {
        if (statusListener != null) {
            statusListener.onFailure(true);
        }
    }

    /**
     * Send to backend to verify.
     */
    private static boolean verifyReceipt(String paymentId) {
        // Sends the PayPal payment id together with this device's installation id, and counts the
        // verification as a tracked event before making the call.
        Map<String, Object> params = new HashMap<>();
        params.put("receipt", paymentId);
        params.put("device", ParseInstallation.getCurrentInstallation().getObjectId());

        try {
            AppUtils.trackEvent("Parse", "Cloud Code", "verifyPaypal", 1);
            String result = (String) ParseService.callFunction("verifyPaypal", params);
            log.i("PaypalPurchaseHelper", "verify purchase: " + result);
            // Only the exact string "Ok" counts as verified; a ParseException yields false.
            return result.equals("Ok");
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}
