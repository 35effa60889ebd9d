/*
 * Runs the title query for the given text, emits the resulting cursor, possibly null, without
 * closing it, then completes. The subscriber owns the cursor.
 */
package zalsavel;

import rx.Observable;
import rx.Subscriber;

final class QueryLoader implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;
    private final String query;

    @Override
    public final void call(Object target) {
        final Subscriber subscriber = (Subscriber)target;
        MangaRepositoryImpl _this = repository;
        String query = this.query;
        subscriber.onNext(_this.database.queryByTitle(query));
        subscriber.onCompleted();
    }

    QueryLoader(MangaRepositoryImpl repository, String query) {
        this.repository = repository;
        this.query = query;
    }
}
