/*
 * Shared, stateless Rx callback that casts each emitted value to Boolean and passes it to
 * AccountActivity.logLogout. The static initializer builds the one instance, and getInstance
 * returns it.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.account.AccountActivity;
import rx.functions.Action1;

public final class BooleanResultHandler implements Action1 {
    private static final BooleanResultHandler INSTANCE;

    @Override
    public final void call(Object obj) {
        // A value that is not a Boolean throws ClassCastException here; null passes through
        // unchanged.
        AccountActivity.logLogout((Boolean) obj);
    }

    private BooleanResultHandler() {
    }

    static {
        INSTANCE = new BooleanResultHandler();
    }

    public static BooleanResultHandler getInstance() {
        return INSTANCE;
    }
}
