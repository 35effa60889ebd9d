/*
 * Singleton that passes the emitted value, cast to Boolean, to BaseDrawerActivity.onLogoutResult.
 * A value of another type throws ClassCastException.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

public final class DrawerBooleanHandler implements Action1 {

    private static final DrawerBooleanHandler INSTANCE = new DrawerBooleanHandler();

    private DrawerBooleanHandler() {
    }

    public static DrawerBooleanHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object aBoolean) {
        BaseDrawerActivity.onLogoutResult((Boolean) aBoolean);
    }
}
