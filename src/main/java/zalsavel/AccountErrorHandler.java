/*
 * Stateless RxJava error callback that passes the received Throwable to the static
 * ManageAccountActivity.logError. It holds no state, so getInstance hands out one shared instance.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;
import rx.functions.Action1;

public final class AccountErrorHandler implements Action1 {
    
    private static final AccountErrorHandler instance = new AccountErrorHandler();

    private AccountErrorHandler() {}

    public static AccountErrorHandler getInstance() {
        return instance;
    }

    @Override
    public final void call(Object x) {
        ManageAccountActivity.logError((Throwable) x);
    }
}
