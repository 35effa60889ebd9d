package zalsavel;

/**
 * Stateless singleton that passes every error it receives to FavoritesSyncHelper.onSyncError.
 */
final class ErrorForwardingHandler implements Callback<Throwable> {
    private static final ErrorForwardingHandler INSTANCE = new ErrorForwardingHandler();

    public static ErrorForwardingHandler getInstance() {
        return INSTANCE;
    }

    private ErrorForwardingHandler() {
    }

    @Override
    public void accept(Throwable t) {
        FavoritesSyncHelper.onSyncError(t);
    }
}
