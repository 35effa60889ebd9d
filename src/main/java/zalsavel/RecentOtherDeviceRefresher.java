package zalsavel;

import com.zalsavel.mangarock.android.screens.main.recent.RecentOtherDeviceFragment;
import rx.functions.Action1;

/**
 * Ignores the result and reloads the fragment's list with its current filter.
 */
public final class RecentOtherDeviceRefresher implements Action1 {

    private final RecentOtherDeviceFragment fragment;

    @Override
    public void call(final Object o) {
        final RecentOtherDeviceFragment fragment = this.fragment;
        fragment.loadItems(fragment.getFilter());
    }

    public RecentOtherDeviceRefresher(final RecentOtherDeviceFragment fragment) {
        this.fragment = fragment;
    }
}
