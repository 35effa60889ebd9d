package zalsavel;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits whatever the repository cache holds for the key as one value, then completes.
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
        _subscriber.onNext(repository.cache.get(key));
        _subscriber.onCompleted();
    }
}
