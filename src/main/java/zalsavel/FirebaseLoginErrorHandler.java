/*
 * Rx error action, kept as one shared instance, that logs each throwable it receives through
 * MainActivity's logger with a fixed message about the failed Firebase login.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.MainActivity;
import rx.functions.Action1;

public final class FirebaseLoginErrorHandler implements Action1 {
    private static final FirebaseLoginErrorHandler INSTANCE = new FirebaseLoginErrorHandler();

    @Override
    public final void call(Object obj) {
        // The argument is cast to Throwable, so a value of any other type fails with
        // ClassCastException.
        Throwable throwable = (Throwable) obj;
        MainActivity.getLogger().error(throwable, "Could not login to Firebase");
    }

    private FirebaseLoginErrorHandler() {
    }

    public static FirebaseLoginErrorHandler getInstance() {
        return INSTANCE;
    }
}
