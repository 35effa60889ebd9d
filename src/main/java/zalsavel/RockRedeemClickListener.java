package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;

/**
 * Confirms a rock redemption from a dialog button.
 */
public final class RockRedeemClickListener implements DialogInterface.OnClickListener {
    
    private final ManageAccountActivity activity;

    private RockRedeemClickListener(ManageAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ManageAccountActivity activity = this.activity;
        // Progress stays up until AccountDismissHandler hides it when the request emits.
        activity.showProgress(0, 0x7f0700c3, false);
        Observable<Boolean> observable = RepositoryManager.getInstance().getAccountRepository().redeemRocks();
        // The activity's retry handler wraps the redeem request before it is scheduled on the io
        // scheduler.
        Observable retried = (Observable) activity.getRetryHandler().retry(observable);
        ((Observable) Schedulers2.io().subscribeOn(retried)).subscribe(new AccountDismissHandler(activity));
    }

    public static RockRedeemClickListener create(ManageAccountActivity activity) {
        return new RockRedeemClickListener(activity);
    }
}
