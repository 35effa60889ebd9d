package zalsavel;

/**
 * Error callback for PostInstallV38Task's source update; it only logs the error as a warning.
 */
final class SetSourceErrorHandler implements Callback {
    private static final SetSourceErrorHandler INSTANCE = new SetSourceErrorHandler();

    private SetSourceErrorHandler() {
    }

    public static SetSourceErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(final Object obj) {
        PostInstallV38Task.logSourceError((Throwable) obj);
    }
}
