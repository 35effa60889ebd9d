/*
 * RxJava callback that ignores the emitted value and asks the held ManageAccountActivity to
 * refresh its account display.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;
import rx.functions.Action1;

public final class AccountRefreshHandler implements Action1 {
    
    private final ManageAccountActivity activity;

    @Override
    public final void call(Object x) {
        activity.refreshAccount();
    }

    public AccountRefreshHandler(ManageAccountActivity activity) {
        this.activity = activity;
    }
}
