/*
 * A single stateless error callback that passes a failure from the row-splitting stream to the
 * filter fragment's static handler. One instance can serve every subscription because it holds no
 * state.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.filter.BaseFilterFragment;
import rx.functions.Action1;

public final class FilterErrorDisplay implements Action1 {
    private static final FilterErrorDisplay INSTANCE = new FilterErrorDisplay();

    private FilterErrorDisplay() {
    }

    public static FilterErrorDisplay getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object obj) {
        BaseFilterFragment.onSplitLinesError((Throwable) obj);
    }
}
