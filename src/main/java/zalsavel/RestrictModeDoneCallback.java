package zalsavel;

import android.os.AsyncTask;

import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;

public final class RestrictModeDoneCallback implements Callback {

    private final BootstrapActivity activity;

    public RestrictModeDoneCallback(BootstrapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        BootstrapActivity bootstrapActivity = activity;
        BootstrapActivity.LOG.debug("check restrict mode done: %s", java.lang.Boolean.valueOf(AppPreferences.isRestrictMode()));
        // Startup tasks do network and service work, so they go to AsyncTask's executor rather
        // than the calling thread.
        AsyncTask.execute(new StartupTasksRunnable(bootstrapActivity));
    }
}
