/*
 * Stateless RxJava callback that ignores its value and triggers the static
 * ManageAccountActivity.reloadAccount. Because it holds no state, getInstance exposes one shared
 * instance.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;
import rx.functions.Action1;

public final class AccountReloadHandler implements Action1 {
    
    private static final AccountReloadHandler instance = new AccountReloadHandler();

    private AccountReloadHandler() {}

    public static AccountReloadHandler getInstance() {
        return instance;
    }

    @Override
    public final void call(Object x) {
        ManageAccountActivity.reloadAccount();
    }
}
