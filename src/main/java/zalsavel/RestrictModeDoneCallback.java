/*
 * Success handler for the restrict-mode check. It ignores the value, logs the stored restrict-mode
 * flag, and hands StartupTasksRunnable to AsyncTask.execute so the startup work runs off the
 * calling thread.
 */
package zalsavel;

import android.os.AsyncTask;

import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;
import rx.functions.Action1;

public final class RestrictModeDoneCallback implements Action1 {

    private final BootstrapActivity activity;

    public RestrictModeDoneCallback(BootstrapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        BootstrapActivity bootstrapActivity = activity;
        BootstrapActivity.logger.debug("check restrict mode done: %s", java.lang.Boolean.valueOf(AppPreferences.isRestrictMode()));
        AsyncTask.execute(new StartupTasksRunnable(bootstrapActivity));
    }
}
