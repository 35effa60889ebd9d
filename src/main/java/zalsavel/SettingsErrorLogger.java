/*
 * Shared stateless Action1 that casts its argument to Throwable and hands it to SettingsFragment's
 * static reportError; a non-Throwable argument fails the cast.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;
import rx.functions.Action1;

public final class SettingsErrorLogger implements Action1 {
    private SettingsErrorLogger() {
    }

    private static final SettingsErrorLogger instance = new SettingsErrorLogger();

    public static SettingsErrorLogger getInstance() {
        return instance;
    }

    @Override
    public void call(Object throwable) {
        SettingsFragment.reportError((Throwable) throwable);
    }
}
