package zalsavel;

import com.zalsavel.mangarock.android.screens.account.AccountActivity;

/**
 * Stateless shared instance. The result is cast to Boolean, so any other type throws
 * ClassCastException.
 */
public final class BooleanResultHandler implements Callback {
    private static final BooleanResultHandler INSTANCE;

    @Override
    public final void onResult(Object obj) {
        AccountActivity.handleResult((Boolean) obj);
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
