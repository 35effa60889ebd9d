/*
 * Rx success callback for deauthorizing other devices. If the activity is still alive, it hides
 * progress, shows the success toast and snackbar, finishes with -1 and logs. If the activity is
 * already finishing, it does nothing at all.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.AccountActivity;

import java.io.Serializable;
import rx.functions.Action1;

final class DeauthorizeAndLoginSuccessHandler implements Action1 {
    private final AccountActivity activity;

    @Override
    public final void call(Object obj) {

        AccountActivity activity = this.activity;

        if (!activity.isFinishing()) {
            activity.hideProgress();

            activity.showToast(R.string.deauthorize_device_success);
            RecentFlowHandler.showRecentSnackbar(activity);

            // isFinishing is checked again after the toast and snackbar calls, so finishWithResult
            // is skipped if either of them started finishing the activity.
            if (!activity.isFinishing()) {
                activity.finishWithResult(-1, new Serializable[0]);
            }

            AccountActivity.logger.log("Deauthorize and login successfully!");
        }
    }

    DeauthorizeAndLoginSuccessHandler(AccountActivity activity) {
        this.activity = activity;
    }
}
