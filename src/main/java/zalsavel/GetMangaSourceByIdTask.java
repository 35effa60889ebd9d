/*
 * Observable source that parses the id text and looks the number up as a MangaSource in the
 * repository's database cache, emitting whether it was found.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits whether the local database holds the manga source with the given id (a number in text
 * form; anything else gives FALSE).
 */
public final class GetMangaSourceByIdTask implements Observable.OnSubscribe {
    private final AccountRepositoryImpl repository;
    private final String sourceId;

    public GetMangaSourceByIdTask(AccountRepositoryImpl repository, String sourceId) {
        this.repository = repository;
        this.sourceId = sourceId;
    }

    @Override
    public final void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        int id;
        try {
            id = Integer.parseInt(sourceId);
        } catch (NumberFormatException | NullPointerException e) {
            // Text that is not a number is an answer, not a failure: "12" goes on to the lookup,
            // while "abc" or null emits FALSE and completes.
            subscriber.onNext(Boolean.FALSE);
            subscriber.onCompleted();
            return;
        }
        try {
            Object source = repository.mDatabaseCache.findById(Integer.valueOf(id), MangaSource.class);
            subscriber.onNext(Boolean.valueOf(source != null));
            subscriber.onCompleted();
        } catch (Exception e) {
            // Only a failing lookup reaches onError.
            subscriber.onError(e);
        }
    }
}
