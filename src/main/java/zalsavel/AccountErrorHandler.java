package zalsavel;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;

/**
 * Stateless, so one shared instance. The value must be a Throwable.
 */
public final class AccountErrorHandler implements Callback {
    
    private static final AccountErrorHandler instance = new AccountErrorHandler();

    private AccountErrorHandler() {}

    public static AccountErrorHandler getInstance() {
        return instance;
    }

    @Override
    public final void accept(Object x) {
        ManageAccountActivity.logError((Throwable) x);
    }
}
