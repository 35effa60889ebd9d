package zalsavel;

/**
 * Stateless singleton that forwards failures of the installed-sources query to MangaSourceUpdater
 * to be logged.
 */
final class RetrieveSourcesErrorHandler implements Callback<Throwable> {
    private static final RetrieveSourcesErrorHandler INSTANCE = new RetrieveSourcesErrorHandler();

    public static RetrieveSourcesErrorHandler getInstance() {
        return INSTANCE;
    }

    private RetrieveSourcesErrorHandler() {
    }

    @Override
    public void accept(Throwable t) {
        MangaSourceUpdater.onRetrieveError(t);
    }

}
