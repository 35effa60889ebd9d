package zalsavel;

import com.zalsavel.mangarock.android.screens.main.recent.RecentCurrentDeviceFragment;

final class RecentCurrentDeviceUpdater implements Callback {

    private final RecentCurrentDeviceFragment fragment;

    @Override
    public void accept(final Object o) {
        // Skipped when the activity is gone or finishing, so no UI is touched after the screen
        // closes.
        if ((this.fragment.getActivity() != null) && (!this.fragment.getActivity().isFinishing())) {
            this.fragment.dismissPopupMenu();
            fragment.onItemClick(fragment.popupMenuRef());
        }
    }

    RecentCurrentDeviceUpdater(final RecentCurrentDeviceFragment fragment) {
        this.fragment = fragment;
    }
}
