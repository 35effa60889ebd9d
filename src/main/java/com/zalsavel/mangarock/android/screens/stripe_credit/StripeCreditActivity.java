/*
 * Collects card details in a CardForm, turns them into a Stripe token and asks the Parse cloud
 * function verifyStripe to check the payment. A submit is accepted at most once every ten seconds,
 * and each accepted one shows a progress indicator that the error paths hide. On success the
 * account is refreshed and then marked premium, each step awaited in turn, before a completion
 * dialog is shown with a result listener bound to this activity.
 */
package com.zalsavel.mangarock.android.screens.stripe_credit;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.braintreepayments.cardform.view.CardForm;
import com.zalsavel.mangarock.android.lib.http.ParseService;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zalsavel.AppUtils;
import rx.observables.BlockingObservable;
import zalsavel.CardFormSubmitListener;
import zalsavel.ReflectionHelper;
import zalsavel.StripeCreditResultListener;
import zalsavel.R;

public class StripeCreditActivity extends BaseActivity implements CardFormSubmitListener {

    private CardForm cardForm;
    private View submitButton;
    private long lastSubmitTime = 0;
    private List<Toast> toasts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stripe_credit);
        cardForm = (CardForm) findViewById(R.id.card_form);
        cardForm.setRequiredFields(this, true, true, true, false, true, getResources().getString(R.string.card_postal_code_hint));
        cardForm.setOnCardFormSubmitListener(this);
        submitButton = findViewById(R.id.btn_submit_card);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission first goes through two CardForm members, and the card is only sent
                // when the second of them returns true.
                cardForm.ˊ();
                if (cardForm.ॱ()) {
                    onCardFormSubmit();
                }
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like back. The break then still passes the item to the superclass and
                // returns its result.
                this.onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void clearToasts() {
        // Cancels earlier wait messages so that repeated taps show one toast instead of a queue of
        // them.
        for (Toast toast : toasts) {
            toast.cancel();
        }

        toasts.clear();
    }

    @Override
    public final void onCardFormSubmit() {
        // Example: a tap four seconds after an accepted submit gives 4000 < 10000, so only the
        // wait toast appears and nothing is sent.
        if (System.currentTimeMillis() - lastSubmitTime < 10000) {
            clearToasts();
            Toast toast = Toast.makeText(this, R.string.card_submit_wait, Toast.LENGTH_SHORT);
            toast.show();
            toasts.add(toast);
            return;
        }
        // The time is recorded before the token request, so the ten-second wait applies even when
        // the request then fails.
        lastSubmitTime = System.currentTimeMillis();
        String stripeKey = getString(R.string.stripe_publishable_key);

        showProgress(0, R.string.submitting_progress, false);

        Card card = new Card(cardForm.ˏ(), Integer.valueOf(cardForm.ˋ()), Integer.valueOf(cardForm.ˎ()), cardForm.ʼ());


        Stripe stripe = new Stripe();
        stripe.createToken(
                card,
                stripeKey,
                new TokenCallback() {
                    @Override
                    public final void onSuccess(final Token token) {
                        try {
                            // Send token to backend
                            Map<String, Object> props = new HashMap<>();
                            // The payload sent to the backend holds the Stripe token id, the
                            // current Parse installation's object id and the email entered in the
                            // form.
                            props.put("stripeToken", token.getId());
                            // For verification
                            props.put("device", ParseInstallation.getCurrentInstallation().getObjectId());
                            props.put("email", cardForm.ᐝ());

                            // Verify token is success
                            AppUtils.trackEvent("Parse", "Cloud Code", "verifyStripe", 1);
                            // callFunction returns the function's result directly and signals
                            // failure with a ParseException, which is handled below.
                            String result = (String) ParseService.callFunction("verifyStripe", props);

                            if (result.equals("")) {
                                hideProgress();
                                try {
                                    Object[] args = {true};
                                    ((Class) ReflectionHelper.resolveClass(new char[]{})).getMethod("", boolean.class)
                                            .invoke(null, args);
                                } catch (Throwable e) {
                                    // Rethrows the cause of the caught throwable unchecked,
                                    // instead of the throwable itself.
                                    throw sneakyThrow(e.getCause());
                                }
                                AppUtils.trackEvent("User Actions", "Upgrade App via Credit", "onPurchaseSuccess", 1);
                                // first() blocks until the refresh emits. The premium flag is
                                // therefore set only after the account refresh, and the dialog
                                // waits for both steps.
                                BlockingObservable accountAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getAccountRepository().refreshAccount());
                                accountAwaiter.first();
                                BlockingObservable purchasesAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getAccountRepository().setAndroidPremium());
                                purchasesAwaiter.first();
                                showDialog(null, getString(R.string.card_payment_done),
                                        false,
                                        StripeCreditResultListener.create(StripeCreditActivity.this));
                            }
                        } catch (ParseException e) {
                            // A backend failure hides the progress and shows the exception
                            // message. lastSubmitTime still holds the submit time, so a retry
                            // within ten seconds is refused.
                            hideProgress();
                            e.printStackTrace();
                            showDialog(null, e.getMessage(), true, null);
                        }
                    }

                    @Override
                    public final void onError(Exception error) {
                        // A failure reported by Stripe while creating the token is shown with its
                        // localized message, after the progress is hidden.
                        hideProgress();
                        showDialog(null, error.getLocalizedMessage(), true, null);
                    }

                    // Rethrows the given throwable unchanged, without declaring it.
                    @SuppressWarnings("unchecked")
                    private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                        throw (T) thrown;
                    }
                }
        );
    }
}
