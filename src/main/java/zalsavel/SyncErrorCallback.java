package zalsavel;

/**
 * Forwards errors to licence logging. The value must be a Throwable or the cast fails.
 */
final class SyncErrorCallback implements Callback {

    public static SyncErrorCallback getInstance() {
        return INSTANCE;
    }

    private static final SyncErrorCallback INSTANCE = new SyncErrorCallback();

    private SyncErrorCallback() {
    }

    @Override
    public final void accept(Object object) {
        MangaDialogs.logLicenceError((Throwable)object);
    }
}
