/*
 * Rx error callback for deauthorizing other devices. It signs out whenever a Parse user is still
 * logged in. Only if the activity is not finishing does it hide progress, toast the error message
 * and log the failure.
 */
package zalsavel;

import android.widget.Toast;

import com.zalsavel.mangarock.android.screens.account.AccountActivity;
import com.parse.ParseUser;
import rx.functions.Action1;

final class DeauthorizeFailureHandler implements Action1 {
    private final AccountActivity activity;

    @Override
    public final void call(Object obj) {

        AccountActivity activity = this.activity;
        Throwable th = (Throwable) obj;

        // The sign-out sits outside the isFinishing check, so it happens even when the activity is
        // already closing.
        if (ParseUser.getCurrentUser() != null) {
            activity.signOut();
        }

        if (!activity.isFinishing()) {
            activity.hideProgress();
            // A null Throwable skips the toast but still hides progress and logs.
            if (th != null) {
                Toast.makeText(activity, th.getMessage(), Toast.LENGTH_SHORT).show();
            }
            AccountActivity.logger.log("Failed to deauthorize other devices.");
        }
    }

    DeauthorizeFailureHandler(AccountActivity activity) {
        this.activity = activity;
    }
}
