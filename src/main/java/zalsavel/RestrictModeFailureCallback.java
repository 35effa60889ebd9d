/*
 * Error handler for the restrict-mode check. When a restrict-mode setting is already stored,
 * startup continues in the background anyway. Otherwise a confirm dialog is shown whose action
 * runs migration. In both cases the error is logged.
 */
package zalsavel;

import android.os.AsyncTask;

import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;
import rx.functions.Action1;

public final class RestrictModeFailureCallback implements Action1 {

    private final BootstrapActivity activity;

    public RestrictModeFailureCallback(BootstrapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        Throwable e = (Throwable) obj;
        if (AppPreferences.hasRestrictModeSetting()) {
            AsyncTask.execute(new StartupTasksRunnable(activity));
        } else {
            activity.showConfirmDialog(() -> activity.runMigration());
        }
        BootstrapActivity.logger.error(e, "check restrict mode failed");
    }
}
