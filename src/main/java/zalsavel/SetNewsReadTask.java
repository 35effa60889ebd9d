/*
 * Sets one news item's read flag while holding the news lock. It blocks on FindNewsTask for the
 * item and emits false when the flag already matches. Otherwise it upserts the changed item and
 * emits true. A JSONException from the upsert goes to onError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.News;

import org.json.JSONException;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class SetNewsReadTask implements Observable.OnSubscribe {

    private final AnnouncementManager store;
    private final String newsId;

    private final boolean read;

    SetNewsReadTask(AnnouncementManager store, String newsId, boolean read) {
        this.store = store;
        this.newsId = newsId;
        this.read = read;
        return;
    }

    @Override
    public final void call(Object subscriber) {
        Object lock = this.store.newsLock;
        synchronized (lock) {
            // Blocks until the news item with the given id has been looked up
            BlockingObservable awaiter = BlockingObservable.from(Observable.create(new FindNewsTask(this.store, this.newsId)));
            News news = (News) awaiter.first();
            if (news.isRead() == this.read) {
                ((Subscriber) subscriber).onNext(Boolean.valueOf(false));
                ((Subscriber) subscriber).onCompleted();
                return;
            } else {
                try {
                    news.setIsRead(this.read);
                    this.store.upsertNews(news);
                    ((Subscriber) subscriber).onNext(Boolean.valueOf(true));
                    ((Subscriber) subscriber).onCompleted();
                } catch (JSONException e) {
                    ((Subscriber) subscriber).onError(e);
                }
            }
        }
    }
}
