/*
 * A single stateless error callback for the saved-state step, which the category list subscriber
 * uses. It passes the throwable to the filter fragment's static restore-state error handler.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.filter.BaseFilterFragment;
import rx.functions.Action1;

final class FilterErrorHandler implements Action1 {
    private static final FilterErrorHandler INSTANCE = new FilterErrorHandler();

    private FilterErrorHandler() {
    }

    public static FilterErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object obj) {
        BaseFilterFragment.onRestoreStateError((Throwable) obj);
    }
}
