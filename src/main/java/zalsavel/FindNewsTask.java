/*
 * Finds one news item by id. It blocks on FetchNewsAction for the full list, then emits the first
 * match, or fails with IllegalArgumentException when no item matches.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.News;

import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class FindNewsTask implements Observable.OnSubscribe {

    private final AnnouncementManager store;
    private final String newsId;

    FindNewsTask(AnnouncementManager store, String newsId) {
        this.store = store;
        this.newsId = newsId;
        return;
    }

    @Override
    public final void call(Object subscriber) {
        // Blocks until all news have been loaded
        BlockingObservable awaiter = BlockingObservable.from(Observable.create(new FetchNewsAction(this.store)));
        List newsList = (List) awaiter.first();
        News found = null;
        // Expects the fetched list to be non-null and each item to have a non-null id. If several
        // items share the id, the first in list order wins.
        for (News news : (List<News>) newsList) {
            if (news.getId().equals(this.newsId)) {
                found = news;
                break;
            }
        }
        if (found != null) {
            ((Subscriber) subscriber).onNext(found);
            ((Subscriber) subscriber).onCompleted();
        } else {
            ((Subscriber) subscriber).onError(new IllegalArgumentException("Not found id"));
        }
    }
}
