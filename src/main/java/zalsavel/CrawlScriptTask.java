/*
 * Fetches the crawl script for one source through the source repository's api, emits it as the
 * only value, then completes.
 */
package zalsavel;

import rx.Observable;
import rx.Subscriber;

final class CrawlScriptTask implements Observable.OnSubscribe {

    private final MangaSourceRepository sourceRepository;
    private final int sourceId;

    @Override
    public void call(final Object obj) {
        MangaSourceRepository sourceRepository = this.sourceRepository;
        int sourceId = this.sourceId;
        final Subscriber subscriber = (Subscriber) obj;
        // A failure in the api call is passed to onError rather than thrown to the subscribing
        // thread, and onNext is then never called.
        try {
            subscriber.onNext(sourceRepository.api.getCrawlScript(sourceId));
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    CrawlScriptTask(MangaSourceRepository sourceRepository, int sourceId) {
        this.sourceRepository = sourceRepository;
        this.sourceId = sourceId;
    }
}
