package zalsavel;

import com.zalsavel.mangarock.android.lib.model.News;

import java.util.List;

final class FindNewsTask implements Observable.ActionCallback {

    private final AnnouncementManager store;
    private final String newsId;

    FindNewsTask(AnnouncementManager store, String newsId) {
        this.store = store;
        this.newsId = newsId;
        return;
    }

    @Override
    public final void accept(Object subscriber) {
        // Blocks until all news have been loaded
        Awaiter awaiter = Awaiter.of(Observable.create(new FetchNewsAction(this.store)));
        List newsList = (List) awaiter.awaitSingle(awaiter.source.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));
        News found = null;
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
