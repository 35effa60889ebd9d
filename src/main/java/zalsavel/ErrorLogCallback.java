/*
 * Shared Rx error callback that forwards each Throwable it receives to
 * BaseDrawerActivity.logFacebookError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

public final class ErrorLogCallback implements Action1 {

    public static ErrorLogCallback getInstance() {
        return INSTANCE;
    }

    private static final ErrorLogCallback INSTANCE = new ErrorLogCallback();

    @Override
    public void call(Object obj) {
        // Passing anything that is not a Throwable fails here with ClassCastException.
        BaseDrawerActivity.logFacebookError((Throwable) obj);
    }

    private ErrorLogCallback() {
    }
}
