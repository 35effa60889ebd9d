package zalsavel;

import com.zalsavel.mangarock.android.screens.main.MainActivity;

public final class FirebaseLoginErrorHandler implements Callback {
    private static final FirebaseLoginErrorHandler INSTANCE = new FirebaseLoginErrorHandler();

    @Override
    public final void accept(Object obj) {
        Throwable throwable = (Throwable) obj;
        MainActivity.getLogger().error(throwable, "Could not login to Firebase");
    }

    private FirebaseLoginErrorHandler() {
    }

    public static FirebaseLoginErrorHandler getInstance() {
        return INSTANCE;
    }
}
