package zalsavel;

/**
 * Logs the sync result. The value must be a Boolean or the cast fails.
 */
final class SyncSuccessCallback implements Callback {

    public static SyncSuccessCallback getInstance() {
        return INSTANCE;
    }

    private static final SyncSuccessCallback INSTANCE = new SyncSuccessCallback();

    private SyncSuccessCallback() {
    }

    @Override
    public final void accept(Object object) {
        FavoritesSyncHelper.onSyncSuccess((Boolean)object);
    }
}
