package zalsavel;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;

/**
 * Stateless, so one shared instance serves every subscription.
 */
public final class AccountReloadHandler implements Callback {
    
    private static final AccountReloadHandler instance = new AccountReloadHandler();

    private AccountReloadHandler() {}

    public static AccountReloadHandler getInstance() {
        return instance;
    }

    @Override
    public final void accept(Object x) {
        ManageAccountActivity.reloadAccount();
    }
}
