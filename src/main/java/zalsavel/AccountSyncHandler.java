package zalsavel;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;

/**
 * Stateless, so one shared instance serves every subscription.
 */
public final class AccountSyncHandler implements Callback {
    
    private static final AccountSyncHandler instance = new AccountSyncHandler();

    private AccountSyncHandler() {}

    public static AccountSyncHandler getInstance() {
        return instance;
    }

    @Override
    public final void accept(Object x) {
        ManageAccountActivity.syncAccount();
    }
}
