/*
 * Parses a news JSON object and upserts it through the AnnouncementManager while holding the news
 * lock. It then drops the in-memory news list and emits the Boolean returned by the upsert. A
 * JSONException goes to onError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.News;

import org.json.JSONException;
import org.json.JSONObject;
import rx.Observable;
import rx.Subscriber;

final class SaveNewsTask implements Observable.OnSubscribe {

    private final AnnouncementManager store;
    private final JSONObject json;

    SaveNewsTask(AnnouncementManager store, JSONObject json) {
        this.store = store;
        this.json = json;
        return;
    }

    @Override
    public final void call(Object subscriber) {
        Object lock = this.store.newsLock;
        synchronized (lock) {
            try {
                boolean saved = this.store.upsertNews(new News().fromJson(this.json));
                // The in-memory list was cached before this write, so it is dropped after the
                // upsert rather than kept.
                this.store.cachedNews = null;
                ((Subscriber) subscriber).onNext(Boolean.valueOf(saved));
                ((Subscriber) subscriber).onCompleted();
            } catch (JSONException e) {
                ((Subscriber) subscriber).onError(e);
            }
        }
    }
}
