package zalsavel;

import android.os.AsyncTask;

import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;

public final class RestrictModeFailureCallback implements Callback {

    private final BootstrapActivity activity;

    public RestrictModeFailureCallback(BootstrapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        Throwable e = (Throwable) obj;
        // If a restrict-mode result is already stored, startup tasks run off the calling thread.
        // Otherwise the user retries through runMigration.
        if (AppPreferences.isRestrictModeChecked()) {
            AsyncTask.execute(new StartupTasksRunnable(activity));
        } else {
            activity.showRetryDialog(() -> activity.runMigration());
        }
        BootstrapActivity.LOG.error(e, "check restrict mode failed");
    }
}
