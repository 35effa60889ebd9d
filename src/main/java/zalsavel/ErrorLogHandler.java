package zalsavel;

import com.zalsavel.mangarock.android.screens.account.AccountActivity;

/**
 * Stateless, so one shared instance serves every caller. The argument must be a Throwable.
 */
public final class ErrorLogHandler implements Callback {
    private static final ErrorLogHandler INSTANCE;

    @Override
    public final void onResult(Object obj) {
        AccountActivity.logError((Throwable) obj);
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
