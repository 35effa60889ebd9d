/*
 * RxJava success callback that closes the manage-account screen after hiding its progress
 * indicator; RockRedeemClickListener subscribes it to the redeem request.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;
import rx.functions.Action1;

final class AccountDismissHandler implements Action1 {
    
    private final ManageAccountActivity activity;

    AccountDismissHandler(ManageAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object x) {
        ManageAccountActivity activity = this.activity;
        // Does nothing when the activity is already being torn down.
        if (activity.isFinishing()) {
            return;
        }
        activity.hideProgress();
        activity.finish();
    }
}
