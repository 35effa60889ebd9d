/*
 * Rx action, shared as one instance, that casts each value it receives to Throwable and hands it
 * to MainActivity.handleError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.MainActivity;
import rx.functions.Action1;

public final class MainThrowableHandler implements Action1 {
    private static final MainThrowableHandler INSTANCE = new MainThrowableHandler();

    private MainThrowableHandler() {
    }

    public static MainThrowableHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object obj) {
        // A value that is not a Throwable fails the cast with ClassCastException.
        MainActivity.handleError((Throwable) obj);
    }
}
