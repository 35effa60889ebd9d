package zalsavel;

import com.zalsavel.mangarock.android.screens.main.recent.RecentCurrentDeviceFragment;

/**
 * Shared stateless error callback for synced removal. It forwards the Throwable to the fragment's
 * static clear-error handler.
 */
final class RecentCurrentDeviceFailureHandler implements Callback {

    private static final RecentCurrentDeviceFailureHandler INSTANCE = new RecentCurrentDeviceFailureHandler();

    public static RecentCurrentDeviceFailureHandler getInstance() {
        return INSTANCE;
    }

    private RecentCurrentDeviceFailureHandler() {
    }

    @Override
    public void accept(final Object o) {
        RecentCurrentDeviceFragment.onClearError((Throwable) o);
    }
}
