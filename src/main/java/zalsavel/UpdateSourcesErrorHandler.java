package zalsavel;

/**
 * Stateless singleton that forwards failures of the full-source query to MangaSourceUpdater to be
 * logged.
 */
final class UpdateSourcesErrorHandler implements Callback<Throwable> {
    private static final UpdateSourcesErrorHandler INSTANCE = new UpdateSourcesErrorHandler();

    public static UpdateSourcesErrorHandler getInstance() {
        return INSTANCE;
    }

    private UpdateSourcesErrorHandler() {
    }

    @Override
    public void accept(Throwable t) {
        MangaSourceUpdater.onUpdateError(t);
    }
}
