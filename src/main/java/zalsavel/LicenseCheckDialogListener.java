/*
 * Dialog button handler that puts the drawer activity into a progress state and runs an account
 * repository call whose results go back to that same activity.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.Observable;

/**
 * Shows the checking_license loading message, then starts checkLicense through the activity's
 * bindToLifecycle() and SchedulerTransformers, with ActivityUpdateConsumer and
 * ActivityActionConsumer as the two callbacks.
 */
public final class LicenseCheckDialogListener implements DialogInterface.OnClickListener {

    private final BaseDrawerActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The chain below takes the account repository's logout observable and binds it to the
        // activity's lifecycle before the shared schedulers are applied. The first consumer
        // receives values and the second receives errors.
        BaseDrawerActivity activity = this.activity;
        // Shown before subscribing so that the message is already visible when any result arrives.
        activity.showProgress(0, R.string.checking_license, false);
        ((Observable) SchedulerTransformers.applySchedulers().call((Observable) activity.<Boolean>bindToLifecycle().call(RepositoryManager.getInstance().getAccountRepository().logout()))).subscribe(new ActivityUpdateConsumer(activity), new ActivityActionConsumer(activity));
    }

    private LicenseCheckDialogListener(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    public static LicenseCheckDialogListener create(BaseDrawerActivity activity) {
        return new LicenseCheckDialogListener(activity);
    }
}
