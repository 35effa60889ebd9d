/*
 * Onboarding screen that offers to sign in or skip. Login opens the account screen, while skip
 * asks for confirmation in a dialog whose buttons lead either to source selection or to sign-in.
 * Whenever the screen returns to the foreground with a Parse user already signed in, it jumps to
 * SelectSourceToStartActivity and closes itself, so signing in elsewhere ends onboarding with no
 * extra tap.
 */
package com.zalsavel.mangarock.android.screens.onboarding;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.account.AccountActivity;
import com.parse.ParseUser;

import java.io.Serializable;

import zalsavel.AppUtils;
import zalsavel.OpenAccountDialogListener;
import zalsavel.StartSelectSourceListener;
import android.support.v7.app.AlertDialog;

public class OnboardingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        // Wires the two click handlers below through the generated binder; it must follow
        // setContentView because the views are looked up in the inflated layout.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.onboarding_btn_login)
    public void onLoginClick(View view) {
        launchActivity(1, AccountActivity.class, new Serializable[0]);
    }

    @OnClick(R.id.onboarding_txt_skip)
    public void onSkipClick(View view) {
        AlertDialog alert = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage(R.string.skip_sign_in_message)
                .setNegativeButton(R.string.button_skip, StartSelectSourceListener.create(this))
                .setPositiveButton(R.string.button_sign_in_now, OpenAccountDialogListener.create(this))
                .create();

        alert.show();
        // The dialog's buttons exist only once it is shown, so this lookup comes after show(); it
        // fetches the negative (skip) button and gives it a fixed text color.
        Button btnNeutral = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btnNeutral != null) {
            btnNeutral.setTextColor(0xFF616161);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        boolean isLoggedIn = ParseUser.getCurrentUser() != null;
        if (isLoggedIn) {
            Serializable[] extras = new Serializable[0];
            Intent intent = new Intent(this, SelectSourceToStartActivity.class);
            intent.putExtras(AppUtils.createBundle(extras));
            startActivity(intent);
            // Finishing removes onboarding from the back stack, so Back from source selection does
            // not return here.
            finish();
        }
    }
}
