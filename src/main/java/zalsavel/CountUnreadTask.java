package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Announcement;
import com.zalsavel.mangarock.android.lib.model.News;

import java.util.List;

final class CountUnreadTask implements Observable.ActionCallback {

    private final AnnouncementManager store;

    CountUnreadTask(AnnouncementManager store) {
        this.store = store;
        return;
    }

    @Override
    public final void accept(Object subscriber) {
        Awaiter announcementAwaiter = Awaiter.of(Observable.create(new FetchAnnouncementsAction(this.store, false)));
        List announcements = (List) announcementAwaiter.awaitSingle(announcementAwaiter.source.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));
        Awaiter newsAwaiter = Awaiter.of(Observable.create(new FetchNewsAction(this.store)));
        List newsList = (List) newsAwaiter.awaitSingle(newsAwaiter.source.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));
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
