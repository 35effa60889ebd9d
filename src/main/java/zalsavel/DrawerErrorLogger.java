package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Singleton that passes the Throwable to BaseDrawerActivity.logDrawerError. A value of another
 * type throws ClassCastException.
 */
public final class DrawerErrorLogger implements Callback {

    private static final DrawerErrorLogger INSTANCE = new DrawerErrorLogger();

    private DrawerErrorLogger() {
    }

    public static DrawerErrorLogger getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(Object object) {
        BaseDrawerActivity.logDrawerError((Throwable) object);
    }
}
