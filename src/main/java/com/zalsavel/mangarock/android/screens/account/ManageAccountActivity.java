/*
 * Shows the signed-in account and gathers its actions. onCreate builds the views in code, fills
 * them from cached data through refreshAccount, and then asks the repository to refresh the
 * account from the server. refreshAccount picks where the name and avatar come from, and it always
 * requests the rock count and the device ids; handler objects from elsewhere receive each
 * asynchronous result. Every action that changes the account goes through showDialog, which keeps
 * at most one confirmation dialog open and dismisses it on destroy. Every request is bound to the
 * activity lifecycle before its schedulers are applied.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.parse.ParseFacebookUtils;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;
import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.views.BezelImageView;

import rx.Observable;
import zalsavel.AccountErrorHandler;
import zalsavel.AccountFinishHandler;
import zalsavel.AccountImageHandler;
import zalsavel.AccountRefreshHandler;
import zalsavel.AccountSyncHandler;
import zalsavel.DialogCancelListener;
import zalsavel.DeauthorizeCancelListener;
import zalsavel.FacebookAccountBinder;
import zalsavel.FileDeviceUtils;
import zalsavel.LinkedDevicesHandler;
import zalsavel.RockAmountErrorHandler;
import zalsavel.RockAmountUpdateHandler;
import zalsavel.RockRedeemClickListener;
import zalsavel.SchedulerTransformers;
import zalsavel.TagLogger;
import zalsavel.TwitterAccountBinder;
import zalsavel.UserUpdateErrorHandler;

/**
 * The signed-in account (drawer header profile 3): avatar and name, the rock balance, and how
 * many of the allowed devices are linked. From here the user can edit the profile, back up or
 * restore, refresh the rock balance, deauthorize every other device and sign out. The device
 * limit itself is enforced when a device registers (DeviceRegistrationAction) and on the daily
 * account check (CheckParseAccountTask).
 */
public class ManageAccountActivity extends BaseActivity {
    /**
     * Public so the static helpers and outside handlers log under one tag.
     */
    public static final TagLogger logger = TagLogger.builder().tag("ACCOUNT").build();

    /** Devices a user may register (DeviceRegistrationAction). */
    private static final int MAX_DEVICES = 5;

    /**
     * These views are public and are filled by the outside result handlers; each is null until
     * buildContent runs.
     */
    public ImageView mAccountImage;
    public TextView mAccountName;
    public TextView mRockAmountTextView;
    public TextView mRockStatusTextView;
    public TextView mLinkedDevices;

    /**
     * The one open confirmation dialog, or null; only showDialog and cancelDialog change it.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a signed-in user the activity closes before building views, which leaves the
        // view fields null.
        if (ParseUser.getCurrentUser() == null) {
            finish();
            return;
        }
        setContentView(buildContent());
        // Shows the locally known state first; the server refresh that follows may change it.
        refreshAccount();
        // the server copy may differ from the cached user (rocks earned elsewhere, devices)
        Observable<Boolean> observable = RepositoryManager.getInstance().getAccountRepository().refreshAccount();
        observable = this.<Boolean>bindToLifecycle().call(observable);
        SchedulerTransformers.<Boolean>applySchedulers().call(observable)
                .subscribe(new AccountRefreshHandler(this), new UserUpdateErrorHandler(this));
    }

    private View buildContent() {
        // Padding is 16 dp converted to pixels by dp().
        int padding = dp(16);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setPadding(padding, padding, padding, padding);

        mAccountImage = new BezelImageView(this);
        column.addView(mAccountImage, new LinearLayout.LayoutParams(dp(96), dp(96)));
        mAccountName = text(20);
        column.addView(mAccountName, wrap());

        TextView rockTitle = text(14);
        rockTitle.setText("Rocks");
        column.addView(rockTitle, wrap());
        mRockAmountTextView = text(28);
        column.addView(mRockAmountTextView, wrap());
        mRockStatusTextView = text(14);
        column.addView(mRockStatusTextView, wrap());
        mLinkedDevices = text(14);
        // Starts as 0 of MAX_DEVICES until the device id request returns.
        mLinkedDevices.setText(getString(R.string.linked_devices_count, "0", String.valueOf(MAX_DEVICES)));
        column.addView(mLinkedDevices, wrap());

        // Request codes 1 and 2 both come back through onActivityResult, which reloads the account
        // whatever the result.
        column.addView(button("Edit profile", v -> launchActivity(1, EditProfileActivity.class)), fill());
        column.addView(button("Back up and restore", v -> launchActivity(2, BackupRestoreActivity.class)), fill());
        // Nothing is sent until the user confirms in the dialog.
        column.addView(button("Refresh rocks", v -> confirmRedeem()), fill());
        column.addView(button("Deauthorize other devices", v -> confirmDeauthorize()), fill());
        column.addView(button(getString(R.string.sign_out), v -> confirmSignOut()), fill());

        ScrollView scroll = new ScrollView(this);
        scroll.addView(column, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scroll;
    }

    /**
     * Shows the account's name and avatar (from its linked provider or its own profile), the rock
     * balance and the linked devices.
     */
    public void refreshAccount() {
        // Guards calls that arrive after the activity began finishing, or before buildContent ran.
        if (isFinishing() || mAccountName == null) {
            return;
        }
        AccountRepository repository = RepositoryManager.getInstance().getAccountRepository();
        ParseUser user = ParseUser.getCurrentUser();
        if (user == null) {
            finish();
            return;
        }
        // The account's own profile wins unless this is the first edit and a social provider is
        // linked. For example, with isFirstEdit true and only Twitter linked, control reaches the
        // Twitter branch; with both linked, Facebook is used.
        if (!repository.isFirstEdit() || (!ParseFacebookUtils.isLinked(user) && !ParseTwitterUtils.isLinked(user))) {
            String name = repository.getDisplayName();
            mAccountName.setText(name != null ? name : user.getUsername());
            Observable<byte[]> avatar = this.<byte[]>bindToLifecycle().call(repository.loadAvatar());
            SchedulerTransformers.<byte[]>applySchedulers().call(avatar).subscribe(new AccountImageHandler(this), AccountErrorHandler.getInstance());
        } else if (ParseFacebookUtils.isLinked(user)) {
            // Each provider has its own key, so a Facebook refresh does not reset the Twitter one.
            if (repository.shouldRefresh("last-request-facebook")) {
                Observable<Boolean> sync = this.<Boolean>bindToLifecycle().call(repository.syncFacebookInfo());
                SchedulerTransformers.<Boolean>applySchedulers().call(sync).subscribe(new FacebookAccountBinder(this), AccountErrorHandler.getInstance());
            } else {
                // When no refresh is due, the binder is called directly with TRUE, just as if a
                // sync had succeeded.
                new FacebookAccountBinder(this).call(Boolean.TRUE);
            }
        } else {
            if (repository.shouldRefresh("last-request-twitter")) {
                Observable<Boolean> sync = this.<Boolean>bindToLifecycle().call(repository.syncTwitterInfo(ParseTwitterUtils.getTwitter().getScreenName()));
                SchedulerTransformers.<Boolean>applySchedulers().call(sync).subscribe(new TwitterAccountBinder(this), AccountErrorHandler.getInstance());
            } else {
                new TwitterAccountBinder(this).call(Boolean.TRUE);
            }
        }
        // Requested in every branch above, so the balance and device count update whichever
        // profile source was used.
        Observable<Integer> rocks = this.<Integer>bindToLifecycle().call(repository.getRockCount());
        SchedulerTransformers.<Integer>applySchedulers().call(rocks).subscribe(new RockAmountUpdateHandler(this), new RockAmountErrorHandler(this));
        Observable<java.util.List<String>> devices = this.<java.util.List<String>>bindToLifecycle().call(repository.getDeviceIds());
        SchedulerTransformers.<java.util.List<String>>applySchedulers().call(devices).subscribe(new LinkedDevicesHandler(this), AccountErrorHandler.getInstance());
    }

    /**
     * A null url shows the fallback drawable at once; otherwise Glide shows the same drawable
     * until the image loads.
     */
    public void loadAvatar(String url) {
        if (url == null) {
            mAccountImage.setImageResource(0x7f0200dc);
            return;
        }
        Glide.with(this).load(url).placeholder(0x7f0200dc).into(mAccountImage);
    }

    private void confirmRedeem() {
        // The dialog only asks; RockRedeemClickListener does the work when the user presses okay.
        showDialog(new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle("Refresh rocks")
                .setMessage("Check the server for rocks earned from offers, videos and the lucky wheel?")
                .setPositiveButton(R.string.common_okay, RockRedeemClickListener.create(this))
                .setNegativeButton(R.string.common_cancel, DialogCancelListener.create(this)));
    }

    private void confirmDeauthorize() {
        // The progress and the request start only when the user presses continue.
        DialogInterface.OnClickListener deauthorize = (d, which) -> {
            showProgress(0, 0x7f0700c3, false);
            // only this device stays registered on the account
            String deviceId = FileDeviceUtils.getDeviceUuid(this);
            Observable<Boolean> observable = RepositoryManager.getInstance().getAccountRepository().deauthorizeOtherDevices(deviceId);
            observable = this.<Boolean>bindToLifecycle().call(observable);
            SchedulerTransformers.<Boolean>applySchedulers().call(observable)
                    .subscribe(new AccountFinishHandler(this), e -> {
                        hideProgress();
                        logError(e);
                        showErrorMessage(e.getMessage() != null ? e.getMessage() : "Could not deauthorize the other devices");
                    });
        };
        showDialog(new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle("Deauthorize other devices")
                .setMessage("Every other device signed in to this account will be signed out.")
                .setPositiveButton(R.string.common_continue, deauthorize)
                .setNegativeButton(R.string.common_cancel, DeauthorizeCancelListener.getInstance()));
    }

    private void confirmSignOut() {
        // Sign-out starts only on confirmation; the progress stays until AccountFinishHandler or
        // the error path runs.
        DialogInterface.OnClickListener signOut = (d, which) -> {
            showProgress(0, R.string.sign_out, false);
            Observable<Boolean> observable = RepositoryManager.getInstance().getAccountRepository().logout();
            observable = this.<Boolean>bindToLifecycle().call(observable);
            SchedulerTransformers.<Boolean>applySchedulers().call(observable)
                    .subscribe(new AccountFinishHandler(this), e -> {
                        hideProgress();
                        logError(e);
                    });
        };
        showDialog(new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(R.string.sign_out)
                .setMessage(R.string.sign_out_confirm_message)
                .setPositiveButton(R.string.sign_out, signOut)
                .setNegativeButton(R.string.common_cancel, DialogCancelListener.create(this)));
    }

    private void showDialog(AlertDialog.Builder builder) {
        // Any previous dialog is dismissed first, so the field never loses track of a showing
        // dialog.
        cancelDialog();
        dialog = builder.show();
    }

    public void cancelDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already gone, so a later call does nothing.
        dialog = null;
    }

    /**
     * Static helper for listeners that hold only the DialogInterface.
     */
    public static void dismissDialog(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a daily sync may have run meanwhile; the result only needs logging
        Observable<Boolean> observable = RepositoryManager.getInstance().getAccountRepository().checkUserUpdated();
        observable = this.<Boolean>bindToLifecycle().call(observable);
        SchedulerTransformers.<Boolean>applySchedulers().call(observable).subscribe(AccountSyncHandler.getInstance(), AccountErrorHandler.getInstance());
    }

    /**
     * Also runs for requests from the base class, since the request and result codes are not
     * checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshAccount();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so no dialog outlives its window.
        cancelDialog();
        super.onDestroy();
    }

    /**
     * Static logging hooks for the outside handlers.
     */
    public static void reloadAccount() {
        logger.debug("Account reloaded");
    }

    public static void syncAccount() {
        logger.debug("Account checked for server changes");
    }

    public static void logError(Throwable e) {
        logger.error(e, "Account request failed");
    }

    /**
     * Centred text at the given size in sp with 4 dp of vertical padding.
     */
    private TextView text(int sp) {
        TextView view = new TextView(this);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setPadding(0, dp(4), 0, dp(4));
        return view;
    }

    /**
     * The listener is attached before the button is added, so no click can arrive without it.
     */
    private Button button(CharSequence text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Used for labels that keep their natural width.
     */
    private static LinearLayout.LayoutParams wrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Used for buttons that span the column.
     */
    private static LinearLayout.LayoutParams fill() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        // Rounds to whole pixels: at density 2.625, 16 dp gives 42 px and 96 dp gives 252 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
