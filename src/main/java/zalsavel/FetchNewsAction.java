/*
 * Emits the manager's cached news list under newsLock and then completes. A JSONException while
 * reading the cache is sent to onError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.News;

import java.util.List;

import org.json.JSONException;
import rx.Observable;
import rx.Subscriber;

final class FetchNewsAction implements Observable.OnSubscribe {

    private final AnnouncementManager manager;

    FetchNewsAction(AnnouncementManager manager) {
        this.manager = manager;
    }

    @Override
    public void call(Object o) {
        final AnnouncementManager manager = this.manager;
        Subscriber subscriber = (Subscriber) o;
        // newsLock makes this read wait for any other code holding the same lock on the manager.
        synchronized (manager.newsLock) {
            try {

                List<News> list = manager.getCachedNews();
                subscriber.onNext(list);
                subscriber.onCompleted();
            } catch (JSONException e) {
                subscriber.onError(e);
            }
        }
    }
}
