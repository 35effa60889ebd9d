package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

/**
 * Singleton that passes the Throwable to BaseDrawerActivity.logLogoutError. A value of another
 * type throws ClassCastException.
 */
public final class DrawerNetworkErrorHandler implements Action1 {

    private static final DrawerNetworkErrorHandler INSTANCE = new DrawerNetworkErrorHandler();

    private DrawerNetworkErrorHandler() {
    }

    public static DrawerNetworkErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object object) {
        BaseDrawerActivity.logLogoutError((Throwable) object);
    }
}
