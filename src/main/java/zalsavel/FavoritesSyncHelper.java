/*
 * Starts a favorites sync from the manga repository and only logs the outcome: the success value
 * reaches onSyncSuccess through SyncSuccessCallback, while errors go to ErrorForwardingHandler.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import rx.Observable;

public final class FavoritesSyncHelper {

    private static final TagLogger log = TagLogger.builder().tag("SyncHelper").build();

    /**
     * Runs the favorites sync through the SchedulerTransformers scheduler. The result only reaches the log.
     */
    public static void syncFavorites() {
        Observable<Boolean> syncObservable = RepositoryManager.getInstance().getMangaRepository().sync();

        ((Observable<Boolean>) SchedulerTransformers.<Boolean>applySchedulers().call(syncObservable))
                .subscribe(SyncSuccessCallback.getInstance(), ErrorForwardingHandler.getInstance());
    }

    /**
     * Called by SyncSuccessCallback with each Boolean the sync emits.
     */
    static void onSyncSuccess(Boolean success) {
        log.log("Syncing favorites to Parse: " + success);
    }

    /**
     * Logs the throwable and does not rethrow, so a failed sync has no other effect.
     */
    static void onSyncError(Throwable th) {
        log.log(th, "Failed to sync favorites to Parse");
    }
}
