package zalsavel;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;

/**
 * Reloads the account view on every emission and ignores the value.
 */
public final class AccountRefreshHandler implements Callback {
    
    private final ManageAccountActivity activity;

    @Override
    public final void accept(Object x) {
        activity.refreshAccount();
    }

    public AccountRefreshHandler(ManageAccountActivity activity) {
        this.activity = activity;
    }
}
