package zalsavel;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

/**
 * Stateless shared instance. The result must be a Boolean, or the cast throws.
 */
public final class LoginEmailSuccessHandler implements Callback {
    private LoginEmailSuccessHandler() {
    }

    public static LoginEmailSuccessHandler getInstance() {
        return instance;
    }

    @Override
    public final void onResult(Object value) {
        LoginEmailActivity.logLogoutResult((Boolean) value);
    }

    private static final LoginEmailSuccessHandler instance = new LoginEmailSuccessHandler();
}
