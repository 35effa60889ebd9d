/*
 * Declares the reactive operations for announcements and news: counting unread items, flagging a
 * news item or announcement read or unread, fetching either list, refreshing the cache and saving
 * a news JSON object, each returned as an rx Observable.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Announcement;
import com.zalsavel.mangarock.android.lib.model.News;

import java.util.List;

import org.json.JSONObject;
import rx.Observable;

public interface AnnouncementService {
    Observable<Integer> getUnreadCount();

    Observable<Boolean> setNewsFlag(String id, boolean read);

    Observable<List<News>> fetchNews();

    Observable<Boolean> setAnnouncementFlag(String id, boolean read);

    Observable<Boolean> refreshCache();

    Observable<List<Announcement>> fetchAnnouncements(boolean force);

    Observable<Boolean> saveNews(JSONObject news);
}
