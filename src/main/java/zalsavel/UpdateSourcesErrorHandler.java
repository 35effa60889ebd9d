/*
 * Stateless shared error callback for the all-sources load nested in
 * MangaSourceUpdater.updateSources; each Throwable goes to onUpdateError, which logs it.
 */
package zalsavel;

import rx.functions.Action1;

final class UpdateSourcesErrorHandler implements Action1<Throwable> {
    private static final UpdateSourcesErrorHandler INSTANCE = new UpdateSourcesErrorHandler();

    public static UpdateSourcesErrorHandler getInstance() {
        return INSTANCE;
    }

    private UpdateSourcesErrorHandler() {
    }

    @Override
    public void call(Throwable t) {
        MangaSourceUpdater.onUpdateError(t);
    }
}
