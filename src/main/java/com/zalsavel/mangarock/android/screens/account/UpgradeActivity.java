/*
 * Sells the premium upgrade through a store-specific payment provider and confirms it with the
 * server. onCreate builds the views, creates the provider through BillingManager, registers this
 * activity as its status listener and shows the current premium state. Pressing the button
 * attaches the provider. The provider then reports through onSuccess or onFailure and may need
 * onActivityResult to pass it the store's results. A reported success triggers a three-step server
 * chain, and the screen finishes only when the chain ends with premium true. The card flow is a
 * separate activity whose return re-checks the premium state, and onDestroy releases the provider.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.stripe_credit.StripeCreditActivity;

import java.util.Locale;

import rx.Observable;
import zalsavel.AppPreferences;
import zalsavel.AppUtils;
import zalsavel.BillingManager;
import zalsavel.PaymentProvider;
import zalsavel.SchedulerTransformers;
import zalsavel.TagLogger;

/**
 * The premium upgrade (drawer openUpgrade, request 1002). The store is the one the payment
 * provider preference names (Google Play, PayPal or Amazon; BillingManager sets it up and
 * verifies earlier purchases), with the credit card (Stripe) as a second way when the client
 * config enables it. Premium is only granted by the server: a purchase the store reports is sent
 * for verification, then PF setAndroidPremium12 with the signed developer payload; the screen
 * finishes with RESULT_OK only when the server has marked the account premium.
 */
public class UpgradeActivity extends BaseActivity implements PaymentProvider.StatusListener {
    /**
     * Every purchase log uses this tag.
     */
    private static final TagLogger logger = TagLogger.builder().tag("IAPHELPER").build();
    /**
     * The card screen's request code; onActivityResult handles it before the provider sees any
     * result.
     */
    private static final int REQUEST_CARD = 2;

    /**
     * Set in onCreate; the null checks cover callbacks that run before it is set.
     */
    private PaymentProvider paymentProvider;
    private TextView mStatusText;
    private Button mBtnUpgrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(AppPreferences.getPremiumName());
        setContentView(buildContent());
        paymentProvider = BillingManager.create(this);
        // The listener is registered before any purchase can start, so no status report is missed.
        paymentProvider.provider.setStatusListener(this);
        // Runs on every creation, so a returning premium user sees the button disabled.
        checkPremium();
    }

    private View buildContent() {
        float density = getResources().getDisplayMetrics().density;
        int padding = Math.round(16 * density);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        title.setGravity(Gravity.CENTER);
        title.setText(AppPreferences.getPremiumName());
        column.addView(title, wrap());

        TextView price = new TextView(this);
        price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        price.setGravity(Gravity.CENTER);
        // Locale.US keeps a dot as the decimal separator: 4.5 with "USD" becomes "4.50 USD".
        price.setText(String.format(Locale.US, "%.2f %s", AppPreferences.getPremiumPrice(), AppPreferences.getPremiumCurrency()).trim());
        column.addView(price, wrap());

        TextView description = new TextView(this);
        description.setGravity(Gravity.CENTER);
        description.setText("Premium removes the ads on every device signed in to your account.");
        column.addView(description, wrap());

        mStatusText = new TextView(this);
        mStatusText.setGravity(Gravity.CENTER);
        column.addView(mStatusText, wrap());

        mBtnUpgrade = new Button(this);
        mBtnUpgrade.setText("Upgrade");
        mBtnUpgrade.setOnClickListener(v -> startPurchase());
        column.addView(mBtnUpgrade, fill());

        // The card button is added only when the preference enables it.
        if (AppPreferences.isPaymentStripe()) {
            Button card = new Button(this);
            card.setText("Pay with a credit card");
            card.setOnClickListener(v -> startActivityForResult(new Intent(this, StripeCreditActivity.class), REQUEST_CARD));
            column.addView(card, fill());
        }

        ScrollView scroll = new ScrollView(this);
        scroll.addView(column, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scroll;
    }

    /** Shows whether the signed-in account is premium already (the server's androidPremium). */
    private void checkPremium() {
        Observable<Boolean> observable = RepositoryManager.getInstance().getAccountRepository().isPremium();
        observable = this.<Boolean>bindToLifecycle().call(observable);
        SchedulerTransformers.<Boolean>applySchedulers().call(observable).subscribe(premium -> {
            // Only a true answer changes the view; false leaves the button enabled, and errors are
            // only logged.
            if (premium) {
                mStatusText.setText("Your account is premium.");
                mBtnUpgrade.setEnabled(false);
            }
        }, e -> logger.error(e, "Could not read the premium state"));
    }

    private void startPurchase() {
        // Tracked before the attempt, so failed starts are counted too.
        AppUtils.trackEvent("User Actions", "Upgrade App", "Start", 1);
        try {
            // The provider starts the store flow; a runtime failure is caught so the screen stays
            // open with a message.
            paymentProvider.provider.attach(this);
        } catch (RuntimeException e) {
            logger.error(e, "Could not start the purchase");
            showErrorMessage(e.getMessage() != null ? e.getMessage() : "The purchase could not be started");
        }
    }

    /** The store reports a verified purchase: ask the server to mark the account premium. */
    @Override
    public void onSuccess() {
        // Progress stays until the whole chain below ends, by success or by error.
        showProgress(0, R.string.common_please_wait, false);
        // Each step starts after the previous one emits; only the final isPremium value reaches
        // the subscriber, so a grant the refreshed account doesn't reflect counts as not
        // confirmed.
        Observable<Boolean> observable = RepositoryManager.getInstance().getAccountRepository().setAndroidPremium()
                .concatMap(granted -> RepositoryManager.getInstance().getAccountRepository().refreshAccount()
                        .concatMap(refreshed -> RepositoryManager.getInstance().getAccountRepository().isPremium()));
        observable = this.<Boolean>bindToLifecycle().call(observable);
        SchedulerTransformers.<Boolean>applySchedulers().call(observable).subscribe(premium -> {
            hideProgress();
            // RESULT_OK is returned only when the server reports premium after the refresh.
            if (premium) {
                AppUtils.trackEvent("User Actions", "Upgrade App", "onPurchaseSuccess", 1);
                finishWithResult(RESULT_OK);
            } else {
                showErrorMessage("The purchase could not be confirmed by the server");
            }
        }, e -> {
            // An error in any of the three requests ends here with the progress hidden.
            hideProgress();
            logger.error(e, "Could not set premium");
            showErrorMessage(e.getMessage() != null ? e.getMessage() : "The purchase could not be confirmed by the server");
        });
    }

    @Override
    public void onFailure(boolean cancelled) {
        // Progress is hidden on every failure; a cancel by the user shows no message.
        hideProgress();
        if (!cancelled) {
            showErrorMessage("The purchase failed");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The card result re-checks premium whatever the result code, since the state is read from
        // the server.
        if (requestCode == REQUEST_CARD) {
            super.onActivityResult(requestCode, resultCode, data);
            checkPremium();
            return;
        }
        // Other results go to the provider first; super sees them only when the provider doesn't
        // handle them.
        if (paymentProvider == null || !paymentProvider.provider.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy; skipped when onCreate never reached
        // BillingManager.create.
        if (paymentProvider != null) {
            paymentProvider.provider.release();
        }
        super.onDestroy();
    }

    /**
     * Layout helpers: wrap for text, fill for buttons that span the column.
     */
    private static LinearLayout.LayoutParams wrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static LinearLayout.LayoutParams fill() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
