/*
 * Shared stateless Rx callback that casts each emitted value to Boolean and hands it to
 * FavoritesSyncHelper.onSyncSuccess for logging.
 */
package zalsavel;

import rx.functions.Action1;

final class SyncSuccessCallback implements Action1 {

    public static SyncSuccessCallback getInstance() {
        return INSTANCE;
    }

    private static final SyncSuccessCallback INSTANCE = new SyncSuccessCallback();

    private SyncSuccessCallback() {
    }

    @Override
    public final void call(Object object) {
        FavoritesSyncHelper.onSyncSuccess((Boolean)object);
    }
}
