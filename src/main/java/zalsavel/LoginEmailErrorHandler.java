/*
 * Stateless Rx error callback shared through one static instance. It passes the received value to
 * LoginEmailActivity.logLogoutError as a Throwable, so any other type fails the cast.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;
import rx.functions.Action1;

public final class LoginEmailErrorHandler implements Action1 {
    private LoginEmailErrorHandler() {
    }

    public static LoginEmailErrorHandler getInstance() {
        return instance;
    }

    @Override
    public final void call(Object result) {
        LoginEmailActivity.logLogoutError((Throwable) result);
    }

    private static final LoginEmailErrorHandler instance = new LoginEmailErrorHandler();
}
