/*
 * Rx OnSubscribe that turns the raw announcement and news lists into the flat row list NewsAdapter
 * expects. Each non-empty source list becomes a header followed by one ItemHolder per element,
 * with the last entry flagged lastInSection, and announcements come before news. For example, two
 * announcements and one news item give [announcement header, A1, A2, news header, N1], with A2 and
 * N1 marked last. Header titles come from the fragment's string resources, so the fragment must
 * still be attached when this runs.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Announcement;
import com.zalsavel.mangarock.android.lib.model.News;
import com.zalsavel.mangarock.android.screens.news.NewsFragment;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Subscriber;

public final class NewsListBuilder implements Observable.OnSubscribe {
    private final NewsFragment fragment;
    private final List announcements;
    private final List news;


    @Override
    public final void call(Object obj) {
        NewsFragment fragment = this.fragment;
        List announcements = this.announcements;
        List news = this.news;
        Subscriber subscriber = (Subscriber) obj;
        List items = new ArrayList();
        // A null or empty announcement list adds neither a header nor entries.
        if (announcements != null && announcements.size() > 0) {
            NewsHeaderItem announcementHeader = new NewsHeaderItem();
            announcementHeader.title = fragment.getString(R.string.news_announcements);
            items.add(announcementHeader);
            // Left pointing at the last element built, so the flag below lands on the final
            // announcement.
            ItemHolder lastAnnouncementItem = null;
            // The elements are expected to be Announcement; any other element type throws
            // ClassCastException while iterating.
            for (Announcement announcement : (List<Announcement>) announcements) {
                lastAnnouncementItem = new ItemHolder();
                lastAnnouncementItem.id = announcement.getId();
                lastAnnouncementItem.title = announcement.getTitle();
                lastAnnouncementItem.body = announcement.getBody();
                lastAnnouncementItem.action = announcement.getAction();
                lastAnnouncementItem.read = announcement.isRead();
                // Announcement entries are marked true and news entries false.
                lastAnnouncementItem.announcement = true;
                items.add(lastAnnouncementItem);
            }
            if (lastAnnouncementItem != null) {
                lastAnnouncementItem.lastInSection = true;
            }
        }
        if (news != null && news.size() > 0) {
            NewsHeaderItem headerItem = new NewsHeaderItem();
            headerItem.title = fragment.getString(R.string.news_header);
            // Only the news header is deletable, so only that section shows a trash button in
            // NewsAdapter.
            headerItem.deletable = true;
            items.add(headerItem);
            ItemHolder newsItem = null;
            for (News item : (List<News>) news) {
                newsItem = new ItemHolder();
                newsItem.id = item.getId();
                newsItem.title = item.getTitle();
                newsItem.body = item.getBody();
                newsItem.action = item.getAction();
                newsItem.read = item.isRead();
                newsItem.announcement = false;
                items.add(newsItem);
            }
            if (newsItem != null) {
                // Makes this row show the section divider rather than the item divider.
                newsItem.lastInSection = true;
            }
        }
        // The list is always delivered, even when empty, and onCompleted is called once after onNext.
        subscriber.onNext(items);
        subscriber.onCompleted();
    }

    public NewsListBuilder(NewsFragment fragment, List list, List list2) {
        this.fragment = fragment;
        this.announcements = list;
        this.news = list2;
    }
}
