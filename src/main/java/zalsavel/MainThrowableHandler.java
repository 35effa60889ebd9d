package zalsavel;

import com.zalsavel.mangarock.android.screens.main.MainActivity;

public final class MainThrowableHandler implements Callback {
    private static final MainThrowableHandler INSTANCE = new MainThrowableHandler();

    private MainThrowableHandler() {
    }

    public static MainThrowableHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(Object obj) {
        MainActivity.handleError((Throwable) obj);
    }
}
