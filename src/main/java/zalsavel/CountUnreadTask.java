/*
 * Counts unread items and emits the total as one Integer. It waits synchronously for the
 * announcement list from the AnnouncementManager, then for the news list. Both fetches block the
 * subscribing thread one after the other. A null list adds nothing, so 2 unread announcements and
 * a null news list emit 2.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Announcement;
import com.zalsavel.mangarock.android.lib.model.News;

import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class CountUnreadTask implements Observable.OnSubscribe {

    private final AnnouncementManager store;

    CountUnreadTask(AnnouncementManager store) {
        this.store = store;
        return;
    }

    @Override
    public final void call(Object subscriber) {
        // The false argument is passed through to FetchAnnouncementsAction. first() blocks until
        // that action emits, and it throws if the action completes without emitting.
        BlockingObservable announcementAwaiter = BlockingObservable.from(Observable.create(new FetchAnnouncementsAction(this.store, false)));
        List announcements = (List) announcementAwaiter.first();
        BlockingObservable newsAwaiter = BlockingObservable.from(Observable.create(new FetchNewsAction(this.store)));
        List newsList = (List) newsAwaiter.first();
        int unread = 0;
        if (announcements != null) {
            for (Announcement announcement : (List<Announcement>) announcements) {
                if (!announcement.isRead()) {
                    unread++;
                }
            }
        }
        if (newsList != null) {
            for (News news : (List<News>) newsList) {
                if (!news.isRead()) {
                    unread++;
                }
            }
        }
        ((Subscriber) subscriber).onNext(Integer.valueOf(unread));
        ((Subscriber) subscriber).onCompleted();
    }
}
