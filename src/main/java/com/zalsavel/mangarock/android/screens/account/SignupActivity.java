/*
 * Lets a new user create an email account on the email sign-in screen's layout. onCreate relabels
 * the sign-in button and hides the controls that don't apply here. onSignUpClicked checks both
 * fields locally, then chains the sign-up request and the device registration into one observable.
 * SignupStarter receives a success and SignupErrorHandler receives any failure from either step.
 * Closing by the up arrow or by back always returns RESULT_CANCELED.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.AccountRepository;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import java.io.Serializable;

import rx.Observable;
import zalsavel.EmailFocusRunnable;
import zalsavel.FileDeviceUtils;
import zalsavel.SchedulerTransformers;
import zalsavel.SignupErrorHandler;
import zalsavel.SignupStarter;
import zalsavel.TagLogger;

/**
 * Email sign-up screen, opened from the email sign-in screen (request 1). It creates the Parse
 * account (the email is also the username), registers this device on it, and then asks the user
 * to verify the address; it finishes with RESULT_OK once signed up and with RESULT_CANCELED when
 * the user backs out. It shows the sign-in screen's layout with the sign-in button as its action.
 */
public class SignupActivity extends BaseActivity {
    /**
     * The same tag as the other account screens, so their logs group together.
     */
    public static final TagLogger logger = TagLogger.builder().tag("ACCOUNT").build();

    private static final String EMAIL_PATTERN =
            "^[_A-Za-z0-9-+]+(?:\\.[a-zA-Z0-9+_-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /**
     * Package-private fields are read by code in the same package; mEmail is public for outside
     * helpers.
     */
    TextInputLayout mEmailLayout;
    public EditText mEmail;
    TextInputLayout mPasswordLayout;
    EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sign-in layout is reused, so the view ids are those of the sign-in screen.
        setContentView(R.layout.activity_login_email);
        setTitle("Sign up");
        mEmailLayout = (TextInputLayout) findViewById(R.id.layout_email);
        mEmail = (EditText) findViewById(R.id.text_email);
        mPasswordLayout = (TextInputLayout) findViewById(R.id.layout_password);
        mPassword = (EditText) findViewById(R.id.text_password);
        // The sign-in button is relabelled and wired to sign-up.
        Button signUp = (Button) findViewById(R.id.button_sign_in);
        signUp.setText("Sign up");
        signUp.setOnClickListener(this::onSignUpClicked);
        // this screen has no password reset and no link to itself
        findViewById(R.id.button_forgot_password).setVisibility(View.GONE);
        findViewById(R.id.textview_signup).setVisibility(View.GONE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // EmailFocusRunnable runs 500 ms after creation on the handler of the thread that created
        // the activity.
        new Handler().postDelayed(new EmailFocusRunnable(this), 500);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen the same way as back.
        if (item.getItemId() == android.R.id.home) {
            finishWithResult(RESULT_CANCELED);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling so the caller always gets an explicit cancel result.
        finishWithResult(RESULT_CANCELED);
    }

    public void onSignUpClicked(View view) {
        // Only the email is trimmed; spaces in the password are kept and counted.
        String email = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString();
        // Both checks run before returning, so the user sees both field errors at once.
        boolean emailInvalid = !email.matches(EMAIL_PATTERN);
        LoginEmailActivity.showFieldError(emailInvalid, getString(R.string.alert_error_login), mEmailLayout);
        // the same rule as sign-in: at least 6 characters
        boolean passwordInvalid = password.length() <= 5;
        LoginEmailActivity.showFieldError(passwordInvalid, getString(R.string.alert_error_password), mPasswordLayout);
        if (emailInvalid || passwordInvalid) {
            return;
        }
        // Keyboard and progress change only after validation passes; an invalid form sends no
        // request.
        hideKeyboard(mEmail);
        showProgress(0, R.string.msg_signing_in, false);
        final AccountRepository repository = RepositoryManager.getInstance().getAccountRepository();
        // Read before the chain starts, so the id used for the device belongs to this install.
        final String deviceId = FileDeviceUtils.getDeviceUuid(this);
        // a new account starts with this device as its first registered device
        Observable<Boolean> observable = repository.signUp(email, password)
                .concatMap(signedUp -> repository.authorizeDevice(deviceId));
        // Binding to the lifecycle comes first and schedulers second, the same order the other
        // account screens use.
        observable = this.<Boolean>bindToLifecycle().call(observable);
        observable = SchedulerTransformers.<Boolean>applySchedulers().call(observable);
        // SignupStarter gets the email for the step after sign-up; a failure of either step goes
        // to SignupErrorHandler.
        observable.subscribe(new SignupStarter(this, email), new SignupErrorHandler(this));
    }

    /**
     * Closes the screen after the verification prompt, with the given result.
     */
    public void dismissDialog(int resultCode, Serializable... extras) {
        // The progress is hidden before finishing, so no progress view outlives the screen.
        hideProgress();
        finishWithResult(resultCode, extras);
    }
}
