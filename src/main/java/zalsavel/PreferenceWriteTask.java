/*
 * Emits the database's sorted manga query for a keyword and completes. Sort mode and source
 * grouping are read from AppPreferences on each subscription, so a preference change affects the
 * next subscription. Nothing runs if the subscriber has already unsubscribed.
 */
package zalsavel;

import rx.Observable;
import rx.Subscriber;

final class PreferenceWriteTask implements Observable.OnSubscribe {
    private final MangaRepositoryImpl store;
    private final String key;

    @Override
    public final void call(Object instance) {
        MangaRepositoryImpl repository = store;
        String keyword = key;
        Subscriber subscriber = (Subscriber) instance;
        if (!subscriber.isUnsubscribed()) {
            // Sorting by latest read maps to 1 and any other setting to 0.
            subscriber.onNext(repository.database.queryMangaSorted(AppPreferences.isDownloadedSortByLatestRead() ? 1 : 0, AppPreferences.isDownloadedGroupBySources(), keyword));
            subscriber.onCompleted();
        }
    }

    PreferenceWriteTask(MangaRepositoryImpl MangaRepositoryImpl, String keyword) {
        store = MangaRepositoryImpl;
        key = keyword;
    }
}
