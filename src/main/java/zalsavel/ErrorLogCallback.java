package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Stateless singleton. The argument must be a Throwable, or the cast throws.
 */
public final class ErrorLogCallback implements Ht {

    public static ErrorLogCallback getInstance() {
        return INSTANCE;
    }

    private static final ErrorLogCallback INSTANCE = new ErrorLogCallback();

    @Override
    public void ॱ(Object obj) {
        BaseDrawerActivity.logFacebookError((Throwable) obj);
    }

    private ErrorLogCallback() {
    }
}
