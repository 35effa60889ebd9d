/*
 * Shared, stateless Rx error callback that casts each value to Throwable and passes it to
 * AccountActivity.logLogoutFailure. The single instance comes from the static initializer through
 * getInstance.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.AccountActivity;
import rx.functions.Action1;

public final class ErrorLogHandler implements Action1 {
    private static final ErrorLogHandler INSTANCE;

    @Override
    public final void call(Object obj) {
        // A value that is not a Throwable throws ClassCastException here.
        AccountActivity.logLogoutFailure((Throwable) obj);
    }

    private ErrorLogHandler() {
    }

    static {
        INSTANCE = new ErrorLogHandler();
    }

    public static ErrorLogHandler getInstance() {
        return INSTANCE;
    }
}
