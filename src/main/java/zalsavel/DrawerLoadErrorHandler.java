package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Singleton that passes the Throwable to BaseDrawerActivity.handleLoadError. A value of another
 * type throws ClassCastException.
 */
public final class DrawerLoadErrorHandler implements Callback {

    private static final DrawerLoadErrorHandler INSTANCE = new DrawerLoadErrorHandler();

    private DrawerLoadErrorHandler() {
    }

    public static DrawerLoadErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(Object object) {
        BaseDrawerActivity.handleLoadError((Throwable) object);
    }
}
