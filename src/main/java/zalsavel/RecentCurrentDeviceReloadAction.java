package zalsavel;

import com.zalsavel.mangarock.android.screens.main.recent.RecentCurrentDeviceFragment;

/**
 * Shared stateless callback for a finished synced removal. It runs the fragment's static
 * clear-success handler.
 */
final class RecentCurrentDeviceReloadAction implements Callback {

    private static final RecentCurrentDeviceReloadAction INSTANCE = new RecentCurrentDeviceReloadAction();

    public static RecentCurrentDeviceReloadAction getInstance() {
        return INSTANCE;
    }

    private RecentCurrentDeviceReloadAction() {
    }

    @Override
    public void accept(final Object o) {
        RecentCurrentDeviceFragment.onClearSuccess();
    }
}
