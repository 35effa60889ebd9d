/*
 * Dialog button listener that redeems rocks. It shows a progress indicator, requests the redeem
 * from the account repository, ties the request to the activity lifecycle and applies the shared
 * scheduler transformer. It then subscribes AccountDismissHandler, so each emitted result hides
 * progress and finishes the screen.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;
import rx.Observable;

public final class RockRedeemClickListener implements DialogInterface.OnClickListener {
    
    private final ManageAccountActivity activity;

    private RockRedeemClickListener(ManageAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ManageAccountActivity activity = this.activity;
        // Progress is shown before subscribing, so AccountDismissHandler has an indicator to hide
        // when the result arrives.
        activity.showProgress(0, 0x7f0700c3, false);
        Observable<Boolean> observable = RepositoryManager.getInstance().getAccountRepository().redeemRocks();
        // The redeem request is bound to the activity's lifecycle before it is scheduled on the io
        // scheduler.
        Observable retried = (Observable) activity.<Boolean>bindToLifecycle().call(observable);
        ((Observable) SchedulerTransformers.applySchedulers().call(retried)).subscribe(new AccountDismissHandler(activity));
    }

    public static RockRedeemClickListener create(ManageAccountActivity activity) {
        return new RockRedeemClickListener(activity);
    }
}
