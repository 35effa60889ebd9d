package zalsavel;

import com.zalsavel.mangarock.android.screens.main.recent.RecentOtherDeviceFragment;

/**
 * Ignores the result and replays a click on the fragment's popup menu reference.
 */
public final class RecentOtherDeviceRefresher implements Callback {

    private final RecentOtherDeviceFragment fragment;

    @Override
    public void accept(final Object o) {
        final RecentOtherDeviceFragment fragment = this.fragment;
        fragment.onItemClick(fragment.popupMenuRef());
    }

    public RecentOtherDeviceRefresher(final RecentOtherDeviceFragment fragment) {
        this.fragment = fragment;
    }
}
