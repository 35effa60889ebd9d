package com.zalsavel.mangarock.android.screens;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;

import java.io.Serializable;

import zalsavel.AppUtils;
import zalsavel.NativeAdHandler;

/**
 * Base of every screen. It binds Rx work to the screen's lifecycle (RxAppCompatActivity), installs
 * the layout's toolbar as action bar, drives the screen's native ad handler through the
 * lifecycle, and offers the progress dialog, message, keyboard and navigation helpers the screens
 * share.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * Set once BootstrapActivity has been created in this process.
     */
    private static boolean bootstrapped;

    /**
     * The native ad handler of a screen that shows native ads (set by the screen, normally in
     * initFeatureFlags()); it follows the screen's start, resume, pause, stop and destroy.
     */
    public NativeAdHandler adHandler;

    /**
     * The root view of the layout set with setContentView.
     */
    public View contentView;

    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!requiresBootstrap()) {
            bootstrapped = true;
        } else if (!bootstrapped && savedInstanceState != null) {
            // The process was restarted straight into this restored screen, so the start-up
            // work of BootstrapActivity never ran: go through it again.
            Intent intent = new Intent(this, BootstrapActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
        if (useFullscreen()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        initFeatureFlags();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onContentViewSet();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onContentViewSet();
    }

    private void onContentViewSet() {
        View content = findViewById(android.R.id.content);
        contentView = content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0
                ? ((ViewGroup) content).getChildAt(0) : content;
        if (useFullscreen()) {
            return;
        }
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar instanceof Toolbar && getSupportActionBar() == null) {
            setSupportActionBar((Toolbar) toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && isUpEnabled()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (adHandler != null) {
            adHandler.onStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adHandler != null && isNativeAdsEnabled() && !adHandler.destroyed) {
            adHandler.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        if (adHandler != null && !adHandler.destroyed) {
            adHandler.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (adHandler != null) {
            adHandler.onStop(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        if (adHandler != null) {
            adHandler.destroy();
        }
        super.onDestroy();
    }

    /**
     * False only for the screen that does the start-up work itself.
     */
    protected boolean requiresBootstrap() {
        return true;
    }

    /**
     * Whether the action bar shows the up arrow.
     */
    protected boolean isUpEnabled() {
        return false;
    }

    /**
     * A full-screen screen lays out under the system bars and manages its own bars.
     */
    protected boolean useFullscreen() {
        return false;
    }

    /**
     * Whether the screen's native ad handler is run with the screen.
     */
    protected boolean isNativeAdsEnabled() {
        return adHandler != null;
    }

    /**
     * Reads the screen's feature flags (ads and the like); called in onCreate, before the screen
     * sets its layout.
     */
    protected void initFeatureFlags() {
    }

    /**
     * The view messages (snackbars) are shown against.
     */
    protected View findControlsView() {
        return contentView;
    }

    // region progress
    public void showProgress(int titleResId, int messageResId, boolean cancelable) {
        showProgress(titleResId != 0 ? getString(titleResId) : null,
                messageResId != 0 ? getString(messageResId) : null, cancelable);
    }

    public void showProgress(int messageResId) {
        showProgress(0, messageResId, false);
    }

    /**
     * Shows the screen's progress dialog; a null title or message leaves it out.
     */
    public void showProgress(String title, String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // the window is already gone
            }
        }
    }
    // endregion

    // region messages
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A message with an OK button; a null title leaves it out.
     */
    public void showDialog(String title, String message, boolean cancelable, DialogInterface.OnClickListener okListener) {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, okListener);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * A question with a positive and a negative answer; the listener gets both (with the button).
     */
    public void showConfirmDialog(String title, String message, DialogInterface.OnClickListener listener) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }

    public void showDialog(int titleResId, int messageResId) {
        showDialog(titleResId != 0 ? getString(titleResId) : null, getString(messageResId), true, null);
    }

    public void showErrorMessage(int messageResId) {
        showDialog(null, getString(messageResId), true, null);
    }

    public void showErrorMessage(String message) {
        showDialog(null, message, true, null);
    }

    /**
     * Makes (does not show) a snackbar with an action against findControlsView(), or returns null
     * when the screen has no view for it.
     */
    public Snackbar showSnackbar(String text, String actionText, View.OnClickListener action, int duration) {
        View anchor = findControlsView();
        if (anchor == null || isFinishing()) {
            return null;
        }
        Snackbar snackbar = Snackbar.make(anchor, text, duration);
        if (actionText != null && action != null) {
            snackbar.setAction(actionText, action);
        }
        return snackbar;
    }

    public static void dismissSnackbar(Snackbar snackbar) {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }
    // endregion

    // region keyboard
    public void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    // endregion

    // region navigation
    /**
     * Starts the screen for a result; extras are key/value pairs (see AppUtils.createBundle).
     */
    public void launchActivity(int requestCode, Class<?> activityClass, Serializable... extras) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtras(AppUtils.createBundle(extras));
        startActivityForResult(intent, requestCode);
    }

    /**
     * Sets the result (extras are key/value pairs, see AppUtils.createBundle) and closes the
     * screen.
     */
    public void finishWithResult(int resultCode, Serializable... extras) {
        Intent data = new Intent();
        data.putExtras(AppUtils.createBundle(extras));
        setResult(resultCode, data);
        finish();
    }
    // endregion
}
