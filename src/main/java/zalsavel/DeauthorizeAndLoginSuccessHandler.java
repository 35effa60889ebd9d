package zalsavel;

import com.zalsavel.mangarock.android.screens.account.AccountActivity;

import java.io.Serializable;

final class DeauthorizeAndLoginSuccessHandler implements Callback {
    private final AccountActivity activity;

    @Override
    public final void onResult(Object obj) {

        AccountActivity activity = this.activity;

        // All UI work is skipped once the activity is finishing. The check is repeated after the
        // message and snackbar, before finishing with RESULT_OK.
        if (!activity.isFinishing()) {
            activity.hideProgress();

            activity.showMessage(R.string.deauthorize_device_success);
            RecentFlowHandler.showRecentSnackbar(activity);

            if (!activity.isFinishing()) {
                activity.finishWithResult(-1, new Serializable[0]);
            }

            AccountActivity.LOG.logMessage("Deauthorize and login successfully!");
        }
    }

    DeauthorizeAndLoginSuccessHandler(AccountActivity activity) {
        this.activity = activity;
    }
}
