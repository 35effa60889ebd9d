package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Announcement;
import com.zalsavel.mangarock.android.lib.model.News;

import java.util.List;

import org.json.JSONObject;

/**
 * Local announcement and news access. Only fetchAnnouncements contacts the server, and passing
 * true skips its hourly limit.
 */
public interface AnnouncementService {
    Ha<Integer> getUnreadCount();

    Ha<Boolean> setNewsFlag(String id, boolean read);

    Ha<List<News>> fetchNews();

    Ha<Boolean> setAnnouncementFlag(String id, boolean read);

    Ha<Boolean> refreshCache();

    Ha<List<Announcement>> fetchAnnouncements(boolean force);

    Ha<Boolean> applyRemoteConfig(JSONObject config);
}
