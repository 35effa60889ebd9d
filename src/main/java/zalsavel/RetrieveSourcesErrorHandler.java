/*
 * Stateless shared error callback for the installed-sources load in
 * MangaSourceUpdater.updateSources; each Throwable goes to onRetrieveError, which logs it.
 */
package zalsavel;

import rx.functions.Action1;

final class RetrieveSourcesErrorHandler implements Action1<Throwable> {
    private static final RetrieveSourcesErrorHandler INSTANCE = new RetrieveSourcesErrorHandler();

    public static RetrieveSourcesErrorHandler getInstance() {
        return INSTANCE;
    }

    private RetrieveSourcesErrorHandler() {
    }

    @Override
    public void call(Throwable t) {
        MangaSourceUpdater.onRetrieveError(t);
    }

}
