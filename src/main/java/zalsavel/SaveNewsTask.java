package zalsavel;

import com.zalsavel.mangarock.android.lib.model.News;

import org.json.JSONException;
import org.json.JSONObject;

final class SaveNewsTask implements Observable.ActionCallback {

    private final AnnouncementManager store;
    private final JSONObject json;

    SaveNewsTask(AnnouncementManager store, JSONObject json) {
        this.store = store;
        this.json = json;
        return;
    }

    @Override
    public final void accept(Object subscriber) {
        Object lock = this.store.newsLock;
        synchronized (lock) {
            try {
                boolean saved = this.store.upsertNews(new News().fromJson(this.json));
                this.store.cachedNews = null;
                ((Subscriber) subscriber).onNext(Boolean.valueOf(saved));
                ((Subscriber) subscriber).onCompleted();
            } catch (JSONException e) {
                ((Subscriber) subscriber).onError(e);
            }
        }
    }
}
