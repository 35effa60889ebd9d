package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

/**
 * Singleton that passes the Throwable to BaseDrawerActivity.logUpdatesError. A value of another
 * type throws ClassCastException.
 */
public final class DrawerLoadErrorHandler implements Action1 {

    private static final DrawerLoadErrorHandler INSTANCE = new DrawerLoadErrorHandler();

    private DrawerLoadErrorHandler() {
    }

    public static DrawerLoadErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object object) {
        BaseDrawerActivity.logUpdatesError((Throwable) object);
    }
}
