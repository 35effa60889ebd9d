/*
 * Stateless shared RxJava error callback: each Throwable it receives goes to
 * DownloadChapters.logPrepareError, so subscriptions reuse one instance instead of allocating
 * handlers.
 */
package zalsavel;

import rx.functions.Action1;

final class FavoriteErrorHandler implements Action1<Throwable> {
    private static final FavoriteErrorHandler INSTANCE = new FavoriteErrorHandler();

    public static FavoriteErrorHandler getInstance() {
        return INSTANCE;
    }

    private FavoriteErrorHandler() {
    }

    @Override
    public void call(Throwable t) {
        DownloadChapters.logPrepareError(t);
    }

}
