/*
 * Onboarding dialog handler that moves the user on to SelectSourceToStartActivity. It builds an
 * explicit intent whose extras bundle AppUtils.createBundle makes from an empty Serializable
 * array. After starting that activity it calls finish(), so OnboardingActivity is closed and does
 * not stay behind it.
 */
package zalsavel;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalsavel.mangarock.android.screens.onboarding.OnboardingActivity;
import com.zalsavel.mangarock.android.screens.onboarding.SelectSourceToStartActivity;

import java.io.Serializable;

public final class StartSelectSourceListener implements DialogInterface.OnClickListener {
    private final OnboardingActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        OnboardingActivity onboardingActivity = this.activity;
        Serializable[] serializables = new Serializable[0];
        Intent intent = new Intent(onboardingActivity, SelectSourceToStartActivity.class);
        intent.putExtras(AppUtils.createBundle(serializables));
        onboardingActivity.startActivity(intent);
        // finish() comes after startActivity, so the next screen is already requested when
        // onboarding closes.
        onboardingActivity.finish();
    }

    private StartSelectSourceListener(OnboardingActivity onboardingActivity) {
        this.activity = onboardingActivity;
    }

    public static StartSelectSourceListener create(OnboardingActivity onboardingActivity) {
        return new StartSelectSourceListener(onboardingActivity);
    }
}
