/*
 * Swallows errors of the news badge stream. One shared, stateless instance comes from getInstance;
 * it ignores the throwable it receives and only calls BaseDrawerActivity.noOp.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

/**
 * Error handler of the drawer's news badge: the badge keeps its last state, so the error is
 * dropped (BaseDrawerActivity.noOp).
 */
public final class NewsBadgeErrorHandler implements Action1 {
    private static final NewsBadgeErrorHandler INSTANCE = new NewsBadgeErrorHandler();

    private NewsBadgeErrorHandler() {
    }

    public static NewsBadgeErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object throwable) {
        BaseDrawerActivity.noOp();
    }
}
