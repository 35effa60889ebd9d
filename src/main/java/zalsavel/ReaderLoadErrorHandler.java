package zalsavel;

/**
 * Stateless singleton that sends reader load failures to RecentMangaLauncher, where they are
 * logged.
 */
final class ReaderLoadErrorHandler implements Callback<Throwable> {
    private static final ReaderLoadErrorHandler INSTANCE = new ReaderLoadErrorHandler();

    public static ReaderLoadErrorHandler getInstance() {
        return INSTANCE;
    }

    private ReaderLoadErrorHandler() {
    }

    @Override
    public void accept(Throwable t) {
        RecentMangaLauncher.onLoadError(t);
    }
}
