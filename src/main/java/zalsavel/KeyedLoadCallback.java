package zalsavel;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits the cursor of the stored recent mangas whose manga or chapter name matches the key (all of
 * them for a null or empty key), then completes.
 */
final class KeyedLoadCallback implements Observable.OnSubscribe {

    private final RecentMangaRepository owner;
    private final String key;

    KeyedLoadCallback(RecentMangaRepository owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void call(Object subscriber) {
        RecentMangaRepository repository = this.owner;
        String key = this.key;
        Subscriber _subscriber = (Subscriber) subscriber;
        _subscriber.onNext(repository.store.queryByName(key));
        _subscriber.onCompleted();
    }
}
