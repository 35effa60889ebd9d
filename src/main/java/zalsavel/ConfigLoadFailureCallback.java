/*
 * Error handler for the config load. It casts the value to Throwable, then either goes straight on
 * to migration or asks the user to confirm before checking migration.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;
import rx.functions.Action1;

public final class ConfigLoadFailureCallback implements Action1 {

    private final BootstrapActivity activity;

    public ConfigLoadFailureCallback(BootstrapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        Throwable e = (Throwable) obj;
        // When block-IP owners are already stored, the failure is neither shown nor logged and
        // migration runs at once.
        if (AppPreferences.hasBlockIpOwners()) {
            activity.runMigration();
            return;
        }
        activity.showConfirmDialog(() -> activity.checkMigration());
        BootstrapActivity.logger.error(e, "Load config failed");
    }
}
