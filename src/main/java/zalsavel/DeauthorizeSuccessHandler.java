/*
 * Rx success callback with the same steps as DeauthorizeAllSuccessHandler. It ignores the emitted
 * value, shows the success toast and recent snackbar, and finishes with -1 unless the activity is
 * already finishing. It then hides progress.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.AccountActivity;

import java.io.Serializable;
import rx.functions.Action1;

public final class DeauthorizeSuccessHandler implements Action1 {
    private final AccountActivity activity;

    @Override
    public final void call(Object obj) {

        AccountActivity activity = this.activity;

        activity.showToast(R.string.deauthorize_device_success);
        RecentFlowHandler.showRecentSnackbar(activity);

        if (!activity.isFinishing()) {
            activity.finishWithResult(-1, new Serializable[0]);
        }

        // hideProgress is called last and outside the isFinishing check.
        activity.hideProgress();
    }

    public DeauthorizeSuccessHandler(AccountActivity activity) {
        this.activity = activity;
    }
}
