/*
 * Clears the persisted news cache and the in-memory copy while holding the news lock, then emits
 * true. A JSONException from saving is passed to onError.
 */
package zalsavel;

import org.json.JSONException;
import rx.Observable;
import rx.Subscriber;

final class ClearNewsCacheTask implements Observable.OnSubscribe {

    private final AnnouncementManager store;

    ClearNewsCacheTask(AnnouncementManager store) {
        this.store = store;
        return;
    }

    @Override
    public final void call(Object subscriber) {
        // SaveNewsTask and SetNewsReadTask lock the same object, so holding newsLock keeps this
        // clear from interleaving with their writes.
        Object lock = this.store.newsLock;
        synchronized (lock) {
            try {
                AnnouncementManager.saveCache("news-cache", null);
                this.store.cachedNews = null;
                ((Subscriber) subscriber).onNext(Boolean.valueOf(true));
                ((Subscriber) subscriber).onCompleted();
            } catch (JSONException e) {
                ((Subscriber) subscriber).onError(e);
            }
        }
    }
}
