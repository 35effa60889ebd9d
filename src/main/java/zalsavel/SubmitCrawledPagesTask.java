/*
 * Sends the crawled page list for one manga of one source to the API and emits whatever
 * submitCrawledPages returns.
 */
package zalsavel;

import java.util.List;
import rx.Observable;
import rx.Subscriber;

final class SubmitCrawledPagesTask implements Observable.OnSubscribe {

    /**
     * Stored as given and read when the task runs; the constructor does not copy it.
     */
    private final List pages;
    private final MangaSourceRepository repository;
    private final int mangaId;
    private final int sourceId;

    SubmitCrawledPagesTask(MangaSourceRepository mangaSourceRepository, int sourceId, int mangaId, List pages) {
        repository = mangaSourceRepository;
        this.sourceId = sourceId;
        this.mangaId = mangaId;
        this.pages = pages;
    }

    @Override
    public void call(Object obj) {
        MangaSourceRepository repository = this.repository;
        int sourceId = this.sourceId;
        int mangaId = this.mangaId;
        List pages = this.pages;
        Subscriber subscriber = (Subscriber) obj;

        // On failure only onError is called. The manga list tasks, by contrast, follow onError
        // with onCompleted.
        try {
            subscriber.onNext(repository.api.submitCrawledPages(sourceId, mangaId, pages));
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }
}
