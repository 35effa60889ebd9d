/*
 * Stateless RxJava callback that ignores its value and triggers the static
 * ManageAccountActivity.syncAccount. Because it holds no state, getInstance exposes one shared
 * instance.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;
import rx.functions.Action1;

public final class AccountSyncHandler implements Action1 {
    
    private static final AccountSyncHandler instance = new AccountSyncHandler();

    private AccountSyncHandler() {}

    public static AccountSyncHandler getInstance() {
        return instance;
    }

    @Override
    public final void call(Object x) {
        ManageAccountActivity.syncAccount();
    }
}
