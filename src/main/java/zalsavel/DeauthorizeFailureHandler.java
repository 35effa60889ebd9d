package zalsavel;

import android.widget.Toast;

import com.zalsavel.mangarock.android.screens.account.AccountActivity;
import com.parse.ParseUser;

final class DeauthorizeFailureHandler implements Callback {
    private final AccountActivity activity;

    @Override
    public final void onResult(Object obj) {

        AccountActivity activity = this.activity;
        Throwable th = (Throwable) obj;

        // Signs out any current Parse user first, then touches the UI only if the activity is
        // still alive.
        if (ParseUser.getCurrentUser() != null) {
            activity.signOut();
        }

        if (!activity.isFinishing()) {
            activity.hideProgress();
            if (th != null) {
                Toast.makeText(activity, th.getMessage(), Toast.LENGTH_SHORT).show();
            }
            AccountActivity.LOG.logMessage("Failed to deauthorize other devices.");
        }
    }

    DeauthorizeFailureHandler(AccountActivity activity) {
        this.activity = activity;
    }
}
