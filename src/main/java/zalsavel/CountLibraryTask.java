/*
 * Emits how many rows the database page query returns for the source order saved in preferences,
 * then completes. It returns without emitting if the subscriber has already unsubscribed when call
 * starts.
 */
package zalsavel;

import android.database.Cursor;
import rx.Observable;
import rx.Subscriber;

final class CountLibraryTask implements Observable.OnSubscribe {
    private final MangaRepositoryImpl repository;

    @Override
    public final void call(Object given) {
        final MangaRepositoryImpl repo = repository;
        final Subscriber subscriber = (Subscriber) given;
        if (subscriber.isUnsubscribed()) return;

        int sourceOrder = MangaListPreferences.getMangaSource();
        AppPreferences.getAppCountry();
        Cursor cursor = repo.database.queryPage(sourceOrder, 0, -1, null);
        // A null cursor counts as 0; otherwise only the row count is emitted and the cursor is
        // closed here.
        if (cursor == null) {
            subscriber.onNext(0);
        } else {
            subscriber.onNext(cursor.getCount());
            cursor.close();
        }

        subscriber.onCompleted();
    }


    CountLibraryTask(final MangaRepositoryImpl repo) {
        repository = repo;
    }
}
