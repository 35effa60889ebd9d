/*
 * Shared stateless error callback that hands the throwable to the fragment's static onClearError;
 * the item menu listener uses it for the synced deletion that runs when recent-read sync is on.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.recent.RecentCurrentDeviceFragment;
import rx.functions.Action1;

final class RecentCurrentDeviceFailureHandler implements Action1 {

    private static final RecentCurrentDeviceFailureHandler INSTANCE = new RecentCurrentDeviceFailureHandler();

    public static RecentCurrentDeviceFailureHandler getInstance() {
        return INSTANCE;
    }

    private RecentCurrentDeviceFailureHandler() {
    }

    @Override
    public void call(final Object o) {
        RecentCurrentDeviceFragment.onClearError((Throwable) o);
    }
}
