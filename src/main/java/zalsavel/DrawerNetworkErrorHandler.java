package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Singleton that passes the Throwable to BaseDrawerActivity.handleNetworkError. A value of another
 * type throws ClassCastException.
 */
public final class DrawerNetworkErrorHandler implements Callback {

    private static final DrawerNetworkErrorHandler INSTANCE = new DrawerNetworkErrorHandler();

    private DrawerNetworkErrorHandler() {
    }

    public static DrawerNetworkErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(Object object) {
        BaseDrawerActivity.handleNetworkError((Throwable) object);
    }
}
