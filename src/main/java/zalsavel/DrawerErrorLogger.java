package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

/**
 * Singleton that passes the Throwable to BaseDrawerActivity.logTwitterError. A value of another
 * type throws ClassCastException.
 */
public final class DrawerErrorLogger implements Action1 {

    private static final DrawerErrorLogger INSTANCE = new DrawerErrorLogger();

    private DrawerErrorLogger() {
    }

    public static DrawerErrorLogger getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object object) {
        BaseDrawerActivity.logTwitterError((Throwable) object);
    }
}
