/*
 * Stateless shared error callback for the manga lookup in RecentMangaLauncher.launchReader; every
 * Throwable goes to RecentMangaLauncher.onLoadError for logging.
 */
package zalsavel;

import rx.functions.Action1;

final class ReaderLoadErrorHandler implements Action1<Throwable> {
    private static final ReaderLoadErrorHandler INSTANCE = new ReaderLoadErrorHandler();

    public static ReaderLoadErrorHandler getInstance() {
        return INSTANCE;
    }

    private ReaderLoadErrorHandler() {
    }

    @Override
    public void call(Throwable t) {
        RecentMangaLauncher.onLoadError(t);
    }
}
