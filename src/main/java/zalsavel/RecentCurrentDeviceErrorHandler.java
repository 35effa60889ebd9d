/*
 * Shared stateless error callback that passes the throwable to the fragment's static onLoadError;
 * the item menu listener uses it as the error handler for local recent removal.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.recent.RecentCurrentDeviceFragment;
import rx.functions.Action1;

final class RecentCurrentDeviceErrorHandler implements Action1 {

    private static final RecentCurrentDeviceErrorHandler INSTANCE = new RecentCurrentDeviceErrorHandler();

    public static RecentCurrentDeviceErrorHandler getInstance() {
        return INSTANCE;
    }

    private RecentCurrentDeviceErrorHandler() {
    }

    @Override
    public void call(final Object o) {
        RecentCurrentDeviceFragment.onLoadError((Throwable) o);
    }
}
