package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

/**
 * Singleton that passes the Throwable to BaseDrawerActivity.logFavoritesError. A value of another
 * type throws ClassCastException.
 */
public final class DrawerAuthErrorHandler implements Action1 {

    private static final DrawerAuthErrorHandler INSTANCE = new DrawerAuthErrorHandler();

    private DrawerAuthErrorHandler() {
    }

    public static DrawerAuthErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object object) {
        BaseDrawerActivity.logFavoritesError((Throwable) object);
    }
}
