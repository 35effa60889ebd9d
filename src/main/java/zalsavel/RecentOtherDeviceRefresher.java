package zalsavel;

import com.zalsavel.mangarock.android.screens.main.recent.RecentOtherDeviceFragment;
import rx.functions.Action1;

/**
 * Ignores the result and replays a click on the fragment's popup menu reference.
 */
public final class RecentOtherDeviceRefresher implements Action1 {

    private final RecentOtherDeviceFragment fragment;

    @Override
    public void call(final Object o) {
        final RecentOtherDeviceFragment fragment = this.fragment;
        fragment.onItemClick(fragment.popupMenuRef());
    }

    public RecentOtherDeviceRefresher(final RecentOtherDeviceFragment fragment) {
        this.fragment = fragment;
    }
}
