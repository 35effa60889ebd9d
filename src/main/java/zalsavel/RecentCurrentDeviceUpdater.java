/*
 * Callback after a local recent removal that closes the popup menu and refreshes the list.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.recent.RecentCurrentDeviceFragment;
import rx.functions.Action1;

final class RecentCurrentDeviceUpdater implements Action1 {

    private final RecentCurrentDeviceFragment fragment;

    @Override
    public void call(final Object o) {
        // Skipped when the fragment has no activity or its activity is finishing, so no UI is
        // touched once the screen is going away.
        if ((this.fragment.getActivity() != null) && (!this.fragment.getActivity().isFinishing())) {
            this.fragment.dismissPopupMenu();
            fragment.refresh();
        }
    }

    RecentCurrentDeviceUpdater(final RecentCurrentDeviceFragment fragment) {
        this.fragment = fragment;
    }
}
