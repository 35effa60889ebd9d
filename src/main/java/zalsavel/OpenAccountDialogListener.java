/*
 * Onboarding dialog button handler that opens AccountActivity through the activity's
 * launchActivity helper, with first argument 1 and an empty Serializable array. The pressed button
 * index is ignored.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.account.AccountActivity;
import com.zalsavel.mangarock.android.screens.onboarding.OnboardingActivity;

import java.io.Serializable;

public final class OpenAccountDialogListener implements DialogInterface.OnClickListener {
    private final OnboardingActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.launchActivity(1, AccountActivity.class, new Serializable[0]);
    }

    private OpenAccountDialogListener(OnboardingActivity onboardingActivity) {
        this.activity = onboardingActivity;
    }

    public static OpenAccountDialogListener create(OnboardingActivity onboardingActivity) {
        return new OpenAccountDialogListener(onboardingActivity);
    }
}
