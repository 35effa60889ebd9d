/*
 * Error callback for a user update. It logs the failure and then calls refreshAccount, so the
 * screen is redrawn from the activity's account data.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;
import rx.functions.Action1;

public final class UserUpdateErrorHandler implements Action1 {
    
    private final ManageAccountActivity activity;

    public UserUpdateErrorHandler(ManageAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object x) {
        ManageAccountActivity activity = this.activity;
        Throwable e = (Throwable) x;
        ManageAccountActivity.logger.error(e, "Could not update user");
        activity.refreshAccount();
    }
}
