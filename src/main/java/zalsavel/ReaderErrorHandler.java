package zalsavel;

final class ReaderErrorHandler implements Callback {

    private static final ReaderErrorHandler INSTANCE = new ReaderErrorHandler();

    private ReaderErrorHandler() {
    }

    public static ReaderErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void accept(Object error) {
        ReaderLauncher.logPrepareError((Throwable) error);
    }
}
