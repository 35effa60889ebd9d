/*
 * Shared stateless callback that ignores its value and calls the fragment's static onClearSuccess;
 * the item menu listener subscribes it to the synced recent deletion.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.recent.RecentCurrentDeviceFragment;
import rx.functions.Action1;

final class RecentCurrentDeviceReloadAction implements Action1 {

    private static final RecentCurrentDeviceReloadAction INSTANCE = new RecentCurrentDeviceReloadAction();

    public static RecentCurrentDeviceReloadAction getInstance() {
        return INSTANCE;
    }

    private RecentCurrentDeviceReloadAction() {
    }

    @Override
    public void call(final Object o) {
        RecentCurrentDeviceFragment.onClearSuccess();
    }
}
