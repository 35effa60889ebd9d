package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Singleton that passes the Throwable to BaseDrawerActivity.handleAuthError. A value of another
 * type throws ClassCastException.
 */
public final class DrawerAuthErrorHandler implements Callback {

    private static final DrawerAuthErrorHandler INSTANCE = new DrawerAuthErrorHandler();

    private DrawerAuthErrorHandler() {
    }

    public static DrawerAuthErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(Object object) {
        BaseDrawerActivity.handleAuthError((Throwable) object);
    }
}
