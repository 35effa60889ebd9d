package zalsavel;

import com.zalsavel.mangarock.android.screens.filter.BaseFilterFragment;

final class FilterErrorHandler implements Callback {
    private static final FilterErrorHandler INSTANCE = new FilterErrorHandler();

    private FilterErrorHandler() {
    }

    public static FilterErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(Object obj) {
        BaseFilterFragment.logError((Throwable) obj);
    }
}
