/*
 * Sign-in screen offering Facebook, Twitter and email login through Parse. Each provider button
 * does nothing if a Parse user already exists; otherwise it shows progress and starts that
 * provider's login. The handle*Login methods then run the account repository's matching step,
 * bound to the activity lifecycle and the scheduler transformer, and pass the outcome to handler
 * objects. onResume closes the screen with result -1 once a current user exists, while back and up
 * close it with result 0.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;

import java.io.Serializable;

import zalsavel.AppPreferences;
import android.support.v7.app.AlertDialog;
import zalsavel.DeauthorizeAllSuccessHandler;
import zalsavel.DeauthorizeDeviceClickListener;
import zalsavel.DeauthorizeSuccessHandler;
import zalsavel.BooleanResultHandler;
import zalsavel.ErrorLogHandler;
import zalsavel.FacebookLoginErrorHandler;
import zalsavel.LinkAccountLogInCallback;
import zalsavel.TagLogger;
import zalsavel.RecentFlowHandler;
import zalsavel.SchedulerTransformers;
import zalsavel.SignOutDialogClickListener;
import zalsavel.SignUpLogInCallback;
import zalsavel.TwitterLoginErrorHandler;

public class AccountActivity extends BaseActivity {
    public static final TagLogger logger = TagLogger.builder().tag("ACCOUNT").build();
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so it both ends the screen after a login sets the current
        // user and closes it at once when someone was already signed in on entry.
        if (ParseUser.getCurrentUser() != null) {
            showToast(R.string.signed_in);
            RecentFlowHandler.showRecentSnackbar(this);
            // The isFinishing guard stops a second finish call while the screen is already
            // closing.
            if (!isFinishing()) {
                finishWithResult(-1, new Serializable[0]);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // That menu id closes with result 0, the same code onBackPressed uses, and the item is
        // still passed on to the superclass.
        if (item.getItemId() == 16908332) {
            finishWithResult(0, new Serializable[0]);
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.btn_login_facebook})
    public void onBtnFacebookClicked(View v) {
        // A tap from a signed-in user returns before any progress is shown, so nothing visible
        // happens.
        if (ParseUser.getCurrentUser() != null) {
            return;
        }
        showProgress(0, R.string.signing_in_progress, false);
        ParseFacebookUtils.logInWithReadPermissionsInBackground(this, AppPreferences.facebookPermissions, SignUpLogInCallback.create(this));
    }

    /**
     * A null user without an error also counts as a failure, but it shows no toast. Both failure
     * cases hide the progress shown by the click. The success path does not hide the progress here
     * and leaves that to the subscribed handlers.
     */
    public final void handleFacebookLogin(ParseUser user, ParseException error) {
        if (error != null || user == null) {
            logger.error(error, "Could not login via Facebook");
            if (error != null) {
                Toast.makeText(this, error.getMessage(), 0).show();
            }
            hideProgress();
            return;
        }
        this.<Boolean>bindToLifecycle().call(SchedulerTransformers.<Boolean>applySchedulers().call(RepositoryManager.getInstance().getAccountRepository().onFacebookLogin())).subscribe(new DeauthorizeSuccessHandler(this), new FacebookLoginErrorHandler(this));
    }

    @OnClick({R.id.btn_login_twitter})
    public void onBtnTwitterClicked(View v) {
        if (ParseUser.getCurrentUser() != null) {
            return;
        }
        showProgress(0, R.string.signing_in_progress, false);
        ParseTwitterUtils.logIn(this, LinkAccountLogInCallback.create(this));
    }

    /**
     * Same flow as handleFacebookLogin, except that a failure is not logged.
     */
    public final void handleTwitterLogin(ParseUser user, ParseException error) {
        if (error != null || user == null) {
            if (error != null) {
                Toast.makeText(this, error.getMessage(), 0).show();
            }
            hideProgress();
            return;
        }
        this.<Boolean>bindToLifecycle().call(SchedulerTransformers.<Boolean>applySchedulers().call(RepositoryManager.getInstance().getAccountRepository().onTwitterLogin())).subscribe(new DeauthorizeAllSuccessHandler(this), new TwitterLoginErrorHandler(this));
    }

    @OnClick({R.id.btn_login_email})
    public void onBtnEmailClicked(View v) {
        launchActivity(1, LoginEmailActivity.class, new Serializable[0]);
    }

    /**
     * Without a signed-in user this returns without a dialog. Otherwise the positive button hands
     * newDeviceId to the deauthorize listener, and the negative button goes to the sign-out
     * listener.
     */
    public final void handleServiceError(String newDeviceId) {
        if (ParseUser.getCurrentUser() == null) {
            return;
        }
        new AlertDialog.Builder(this, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle(R.string.device_limit_title).setMessage(R.string.button_sign_in).setPositiveButton(R.string.deauthorize_device, DeauthorizeDeviceClickListener.create(this, newDeviceId)).setNegativeButton(R.string.button_cancel, SignOutDialogClickListener.create(this)).setCancelable(true).create().show();
    }

    public void signOut() {
        SchedulerTransformers.<Boolean>applySchedulers().call(this.<Boolean>bindToLifecycle().call(RepositoryManager.getInstance().getAccountRepository().logout())).subscribe(BooleanResultHandler.getInstance(), ErrorLogHandler.getInstance());
    }

    public static void logLogout(Boolean result) {
        logger.debug("Logout: " + result);
    }

    public static void logLogoutFailure(Throwable e) {
        logger.error(e, "Failed to logout");
    }

    @Override
    public void onBackPressed() {
        finishWithResult(0, new Serializable[0]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the email screen launched by onBtnEmailClicked. Only its result -1
        // closes this screen, and any other result leaves the user here to pick another method.
        // Code 2 is passed to ParseFacebookUtils so the Facebook login can finish.
        if (requestCode == 1) {
            if (resultCode == -1) {
                finishWithResult(-1, new Serializable[0]);
            }
        } else if (requestCode == 2) {
            logger.debug("result from facebook");
            ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
        }
    }
}
