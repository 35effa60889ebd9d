package zalsavel;

/**
 * Stateless singleton that passes its errors to DownloadChapters.logPrepareError.
 */
final class FavoriteErrorHandler implements Callback<Throwable> {
    private static final FavoriteErrorHandler INSTANCE = new FavoriteErrorHandler();

    public static FavoriteErrorHandler getInstance() {
        return INSTANCE;
    }

    private FavoriteErrorHandler() {
    }

    @Override
    public void accept(Throwable t) {
        DownloadChapters.logPrepareError(t);
    }

}
