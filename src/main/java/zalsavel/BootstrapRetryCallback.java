package zalsavel;

import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;

public final class BootstrapRetryCallback implements Callback {

    private final BootstrapActivity activity;

    public BootstrapRetryCallback(BootstrapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        // Retries by calling runMigration again. The argument is ignored.
        activity.runMigration();
    }
}
