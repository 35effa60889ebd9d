package zalsavel;

import com.zalsavel.mangarock.android.lib.model.News;

import java.util.List;

import org.json.JSONException;

final class FetchNewsAction implements Ha.u2cb {

    private final AnnouncementManager manager;

    FetchNewsAction(AnnouncementManager manager) {
        this.manager = manager;
    }

    @Override
    public void ॱ(Object o) {
        final AnnouncementManager manager = this.manager;
        Hd subscriber = (Hd) o;
        // Reads only the local cache, never the server. The list is null when no news is stored.
        synchronized (manager.newsLock) {
            try {

                List<News> list = manager.getCachedNews();
                subscriber.ˎ(list);
                subscriber.ˊ();
            } catch (JSONException e) {
                subscriber.ˏ(e);
            }
        }
    }
}
