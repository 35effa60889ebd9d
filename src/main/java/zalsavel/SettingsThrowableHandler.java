/*
 * Shared stateless error callback that casts what it receives to Throwable and forwards it to
 * SettingsFragment's static reportStorageUpdateError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;
import rx.functions.Action1;

public final class SettingsThrowableHandler implements Action1 {
    private SettingsThrowableHandler() {
    }

    private static final SettingsThrowableHandler instance = new SettingsThrowableHandler();

    public static SettingsThrowableHandler getInstance() {
        return instance;
    }

    @Override
    public void call(Object throwable) {
        SettingsFragment.reportStorageUpdateError((Throwable) throwable);
    }
}
