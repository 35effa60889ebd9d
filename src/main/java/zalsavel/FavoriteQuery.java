/*
 * Passes its source id, flag and text straight to queryFavorites, emits the resulting cursor,
 * which may be null, then completes.
 */
package zalsavel;

import rx.Observable;
import rx.Subscriber;

final class FavoriteQuery implements Observable.OnSubscribe {

    private final MangaRepositoryImpl repository;
    private final int sourceId;
    private final boolean flag;
    private final String text;

    @Override
    public final void call(Object target) {
        final Subscriber subscriber = (Subscriber)target;
        MangaRepositoryImpl _this = repository;
        int sourceId = this.sourceId;
        boolean flag = this.flag;
        String sortByColumn = this.text;
        // The cursor reaches the subscriber still open, so the subscriber must close it.
        subscriber.onNext(_this.database.queryFavorites(sourceId, flag, sortByColumn));
        subscriber.onCompleted();
    }

    FavoriteQuery(MangaRepositoryImpl repository, int sourceId, boolean flag, String text) {
        this.repository = repository;
        this.sourceId = sourceId;
        this.flag = flag;
        this.text = text;
    }
}
