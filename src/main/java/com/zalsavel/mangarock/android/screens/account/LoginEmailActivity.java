/*
 * Email sign-in screen. onCreate binds the views and, 500 ms later, runs a focus task. A sign-in
 * click first checks the fields locally and shows an error on each bad field; only if both pass
 * does it show progress and send login to the account repository. That Observable goes through
 * bindToLifecycle and applySchedulers, and its result goes to LoginEmailAuthCallback or
 * LoginErrorToastHandler. Sign-up opens with request code 1, and a RESULT_OK from it closes this
 * screen with RESULT_OK. Back and up both close it with RESULT_CANCELED. The forgot-password
 * dialog is built once and reused.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.parse.ParseException;

import android.support.v7.app.AlertDialog;
import zalsavel.DialogUtils;
import zalsavel.LoginEmailAuthCallback;
import zalsavel.LoginEmailDismissRunnable;
import zalsavel.LoginEmailConfirmOkRunnable;
import zalsavel.LoginEmailErrorHandler;
import zalsavel.LoginEmailFinishRunnable;
import zalsavel.LoginEmailFocusRunnable;
import zalsavel.LoginEmailSuccessHandler;
import zalsavel.LoginErrorToastHandler;
import zalsavel.TagLogger;
import rx.Observable;
import zalsavel.FocusKeyboardRunnable;
import zalsavel.RecentFlowHandler;
import zalsavel.ResetDialogShowListener;
import zalsavel.SchedulerTransformers;

public class LoginEmailActivity extends BaseActivity {

  @Bind(R.id.layout_email) TextInputLayout mEmailLayout;
  @Bind(R.id.text_email) public EditText mEmail;
  @Bind(R.id.layout_password) TextInputLayout mPasswordLayout;
  @Bind(R.id.text_password) EditText mPassword;

  public static final TagLogger logger = TagLogger.builder().tag("ACCOUNT").build();

  /**
   * Stays null until the first forgot-password click and is then kept for every later click.
   */
  public Dialog forgotPasswordDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login_email);
    ButterKnife.bind(this);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    new Handler().postDelayed(new LoginEmailFocusRunnable(this), 500);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Up finishes the screen as cancelled, but super is still called and its return value is
    // passed on.
    if (item.getItemId() == android.R.id.home) {
      finishWithResult(RESULT_CANCELED);
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // super is not called, so back always closes the screen with RESULT_CANCELED rather than the
    // default result.
    finishWithResult(RESULT_CANCELED);
  }

  /**
   * With error false the layout's error display is switched off, which also hides any earlier
   * message; the text is set only when error is true.
   */
  public static void showFieldError(boolean error, String strError, TextInputLayout layout) {
    layout.setErrorEnabled(error);
    if (error) {
      layout.setError(strError);
    }
  }

  @OnClick(R.id.button_sign_in)
  public void onSignInClicked(View view) {
    String p;
    boolean e;

    // Only the email is trimmed, so spaces in the password count toward its length.
    String emailText = mEmail.getText().toString().trim();
    String passwordText = mPassword.getText().toString();

    // email check
    String email = emailText;
    boolean emailInvalid = false;
    if (email == null || "".equals(email)) {
      emailInvalid = true;
      showFieldError(emailInvalid, getString(R.string.alert_error_login), mEmailLayout);
    } else {
      int atCnt = 0;
      int emailSize = email.length();
      for (int i = 0; i < emailSize; i++) {
        if (email.charAt(i) == '@') {
          atCnt++;
        }
      }

      if (atCnt > 1) {
        emailInvalid = true;
        p = getString(R.string.alert_error_login);
        showFieldError(emailInvalid, p, mEmailLayout);
      } else  {
        // a leading '@' is dropped, so a plain user name is accepted too
        if (email.charAt(0) == '@') {
          email = email.substring(1);
        }

        if (email.contains("@")) {
          e = email.matches("^[_A-Za-z0-9-+]+(?:\\.[a-zA-Z0-9+_-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        } else  {
          // A lone "@" becomes empty after stripping and is rejected here.
          if (email == null || "".equals(email)) {
            emailInvalid = true;
            e = false;
          } else {
            // A name without '@' may hold only letters, digits and underscores, so "bob.smith"
            // fails.
            e = email.matches("^[_A-Za-z0-9_]+$");
          }
        }
        if (!e) {
          emailInvalid = true;
        } else {
          emailInvalid = false;
        }
        p = getString(R.string.alert_error_login);
        showFieldError(emailInvalid, p, mEmailLayout);
      }
    }

    // password check
    boolean passwordInvalid = false;
    String password = passwordText;
    // The password needs at least six characters: "12345" fails and "123456" passes.
    if (password == null || password.length() <= 5) {
      passwordInvalid = true;
    }
    p = getString(R.string.alert_error_password);
    // Both fields are updated before the early return, so the user sees both errors together.
    showFieldError(passwordInvalid, p, mPasswordLayout);

    boolean valid = !emailInvalid && !passwordInvalid;
    if (!valid)
      return;

    // a leading '@' is dropped
    if (emailText.charAt(0) == '@') {
      emailText = emailText.substring(1);
    }
    showProgress(0, R.string.msg_signing_in, false);
    // The stripped text is sent, so "@bob" logs in as "bob".
    Observable<Boolean> observable = RepositoryManager.getInstance().getAccountRepository().login(emailText, passwordText);
    observable = this.<Boolean>bindToLifecycle().call(observable);
    observable = SchedulerTransformers.<Boolean>applySchedulers().call(observable);
    observable.subscribe(new LoginEmailAuthCallback(this), new LoginErrorToastHandler(this));
  }

  @OnClick(R.id.textview_signup)
  public void onSignUpClicked(View view) {
    // Request code 1 is the one onActivityResult checks.
    launchActivity(1, SignupActivity.class);
  }

  @OnClick(R.id.button_forgot_password)
  public void onForgotPasswordClicked(View view) {
    // A dialog that is already showing is dismissed and then shown again below.
    if (forgotPasswordDialog != null && forgotPasswordDialog.isShowing()) {
      forgotPasswordDialog.dismiss();
    }
    if (forgotPasswordDialog == null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
      AlertDialog dialog = builder.setTitle(R.string.action_forgot_password)
          .setPositiveButton(R.string.button_ok, null)
          .setCancelable(true)
          .create();
      LayoutInflater inflater = dialog.getLayoutInflater();
      View dialogView = inflater.inflate(R.layout.dialog_forgot_password, null);
      // -1 is MATCH_PARENT for both width and height.
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
      dialogView.setLayoutParams(layoutParams);
      dialog.setView(dialogView);
      // The show listener gets both the dialog and its custom view; the OK button has no click
      // listener of its own.
      DialogInterface.OnShowListener onShowListener = ResetDialogShowListener.create(this, dialog, dialogView);
      dialog.setOnShowListener(onShowListener);
      Handler handler = new Handler();
      Runnable runnable = new FocusKeyboardRunnable(this, dialogView);
      // The focus task is posted only when the dialog is first built, 500 ms after that click, not
      // on each later show.
      handler.postDelayed(runnable, 500);
      forgotPasswordDialog = dialog;
    }
    forgotPasswordDialog.show();
  }

  /**
   * A null exception means the reset email was sent. EMAIL_NOT_FOUND gets its own message, and
   * every other code gets the generic error. Progress is hidden in every case.
   */
  public final void handleForgotPasswordError(ParseException e) {
    hideProgress();
    if (e != null) {
      logger.error(e, "submit forgot password");
      if (e.getCode() == ParseException.EMAIL_NOT_FOUND) {
        Toast.makeText(this, getString(R.string.prompt_reset_status_email_not_found), Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(this, getString(R.string.prompt_reset_status_error), Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(this, getString(R.string.alert_reset_sent), Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request 1 (sign-up) with RESULT_OK closes this screen; other results leave it open, and
    // super runs every time.
    if (requestCode == 1) {
      if (resultCode == RESULT_OK) {
        finishWithResult(RESULT_OK);
        logger.info("Signup OK");
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Shows progress and the recent snackbar. If already logged in, the screen closes with
   * RESULT_OK; otherwise a confirm dialog shows the stored email with an OK task and a finish
   * task.
   */
  public final void checkSession() {
    showProgress(R.string.msg_loading);
    RecentFlowHandler.showRecentSnackbar(this);
    // may already logged in
    if (RepositoryManager.getInstance().getAccountRepository().isLoggedIn()) {
      finishWithResult(RESULT_OK);
    } else {
      String currEmail = RepositoryManager.getInstance().getAccountRepository().getEmail();
      LoginEmailConfirmOkRunnable dismissRunnable = new LoginEmailConfirmOkRunnable(this);
      LoginEmailFinishRunnable finishRunnable = new LoginEmailFinishRunnable(this);
      new LoginEmailDismissRunnable(this);
      DialogUtils.showConfirmDialog(this, currEmail, dismissRunnable, finishRunnable);
    }
  }

  public void logout() {
    // Uses the same lifecycle and scheduler chain as sign-in, with shared success and error
    // handlers.
    Observable<Boolean> observable = RepositoryManager.getInstance().getAccountRepository().logout();
    observable = this.<Boolean>bindToLifecycle().call(observable);
    observable = SchedulerTransformers.<Boolean>applySchedulers().call(observable);
    observable.subscribe(LoginEmailSuccessHandler.getInstance(), LoginEmailErrorHandler.getInstance());
  }

  public static void logLogoutResult(Boolean success) {
    // Logs the outcome under the ACCOUNT tag, e.g. "Logout: true".
    logger.info("Logout: " + success);
  }

  public static void logLogoutError(Throwable error) {
    logger.error(error, "Failed to logout");
  }
}
