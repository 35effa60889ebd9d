/*
 * Stateless singleton OnSubscribe that runs ConfigRepositoryImpl.downloadPreDownloadUrls on each
 * subscription and emits nothing to the subscriber.
 */
package zalsavel;

import rx.Observable;

final class RefreshConfigTask implements Observable.OnSubscribe {

    private static final RefreshConfigTask INSTANCE = new RefreshConfigTask();

    private RefreshConfigTask() {
        super();
        return;
    }

    public static RefreshConfigTask getInstance() {
        return RefreshConfigTask.INSTANCE;
    }

    @Override
    public final void call(Object subscriber) {
        ConfigRepositoryImpl.downloadPreDownloadUrls();
    }
}
