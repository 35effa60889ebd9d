/*
 * An RxJava Action1 that ignores whatever value it receives and calls runMigration on the
 * BootstrapActivity it was built with.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;
import rx.functions.Action1;

public final class BootstrapRetryCallback implements Action1 {

    private final BootstrapActivity activity;

    public BootstrapRetryCallback(BootstrapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.runMigration();
    }
}
