package zalsavel;

import com.zalsavel.mangarock.android.screens.filter.BaseFilterFragment;

public final class FilterErrorDisplay implements Callback {
    private static final FilterErrorDisplay INSTANCE = new FilterErrorDisplay();

    private FilterErrorDisplay() {
    }

    public static FilterErrorDisplay getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(Object obj) {
        BaseFilterFragment.showError((Throwable) obj);
    }
}
