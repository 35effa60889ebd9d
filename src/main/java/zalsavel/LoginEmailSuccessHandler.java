/*
 * Stateless Rx callback shared through one static instance. It casts the received value to Boolean
 * and passes it to LoginEmailActivity.logLogoutResult, so any other type fails the cast.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;
import rx.functions.Action1;

public final class LoginEmailSuccessHandler implements Action1 {
    private LoginEmailSuccessHandler() {
    }

    public static LoginEmailSuccessHandler getInstance() {
        return instance;
    }

    @Override
    public final void call(Object value) {
        LoginEmailActivity.logLogoutResult((Boolean) value);
    }

    private static final LoginEmailSuccessHandler instance = new LoginEmailSuccessHandler();
}
