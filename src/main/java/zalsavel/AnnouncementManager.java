package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.content.Context;
import android.text.TextUtils;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.lib.model.Announcement;
import com.zalsavel.mangarock.android.lib.model.News;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Observable;

/**
 * Announcements and news are kept as JSON in shared preferences and loaded lazily into memory,
 * each under its own lock.
 */
public final class AnnouncementManager implements AnnouncementService {

    private static final ILogger LOG = Logger.getLogger();
    final Object newsLock = new Object();
    List<Announcement> cachedAnnouncements;
    List<News> cachedNews;
    MangaApi api;
    final Object announcementLock;
    private static final Comparator<Announcement> START_DATE_ORDER = new Comparator<Announcement>() {
        public int compare(final Announcement left, final Announcement right) {
            return left.getStartDate().compareTo(right.getStartDate());
        }
    };

    public AnnouncementManager(Context appContext) {
        this.announcementLock = new Object();
        this.api = ApiClient.getInstance().getHttpService();
    }

    @Override
    public Observable<List<Announcement>> fetchAnnouncements(boolean force) {
        return Observable.create(new FetchAnnouncementsAction(this, force));
    }

    @Override
    public Observable<List<News>> fetchNews() {
        return Observable.create(new FetchNewsAction(this));
    }

    @Override
    public Observable<Boolean> setAnnouncementFlag(String id, boolean read) {
        return Observable.create(new SetAnnouncementReadTask(this, id, true));
    }

    @Override
    public Observable<Boolean> setNewsFlag(String id, boolean read) {
        return Observable.create(new SetNewsReadTask(this, id, true));
    }

    @Override
    public Observable<Boolean> saveNews(JSONObject config) {
        return Observable.create(new SaveNewsTask(this, config));
    }

    @Override
    public Observable<Boolean> refreshCache() {
        return Observable.create(new ClearNewsCacheTask(this));
    }

    @Override
    public Observable<Integer> getUnreadCount() {
        return Observable.create(new CountUnreadTask(this));
    }

    /**
     * Stays null while the preference is empty, so each call rereads it until something is saved.
     */
    List<Announcement> getCachedAnnouncements() throws JSONException {
        if (this.cachedAnnouncements == null) {

            synchronized (this.announcementLock) {
                if (this.cachedAnnouncements == null) {

                    this.cachedAnnouncements = readAnnouncementCache();
                }
            }
        }

        return this.cachedAnnouncements;
    }

    List<News> getCachedNews() throws JSONException {
        if (this.cachedNews == null) {

            synchronized (this.newsLock) {
                if (this.cachedNews == null) {

                    this.cachedNews = readNewsCache();
                }
            }
        }

        return this.cachedNews;
    }

    /**
     * Returns null, not an empty list, when nothing is stored.
     */
    static ArrayList<Announcement> readAnnouncementCache() throws JSONException {

        String string = App.getInstance().component.getPreferences().getString("announcement-cache", null);
        if (TextUtils.isEmpty(string)) {

            return null;
        }

        JSONArray arr = new JSONArray(string);
        int size = arr.length();

        ArrayList<Announcement> list = new ArrayList<Announcement>(size);
        Date now = new Date();
        for (int i = 0; i < size; i++) {

            Announcement item = new Announcement().fromJson(arr.getJSONObject(i));
            // Keeps only items that have started and not yet ended. Both bounds are strict.
            if (item.getStartDate().compareTo(now) < 0 && item.getEndDate().compareTo(now) > 0) {

                list.add(item);
            }
        }

        // Sorting by start date ascending and then reversing puts the newest start first.
        Collections.sort(list, START_DATE_ORDER);
        Collections.reverse(list);
        return list;
    }

    private static ArrayList<News> readNewsCache() throws JSONException {

        String string = App.getInstance().component.getPreferences().getString("news-cache", null);
        if (TextUtils.isEmpty(string)) {

            return null;
        }

        JSONArray arr = new JSONArray(string);
        int length = arr.length();

        ArrayList<News> list = new ArrayList<News>(length);
        for (int i = 0; i < length; i++) {

            list.add(new News().fromJson(arr.getJSONObject(i)));
        }

        return list;
    }

    void saveAnnouncements(List<Announcement> items) throws JSONException {

        saveCache("announcement-cache", items);
    }

    void saveNews(List<News> items) throws JSONException {

        saveCache("news-cache", items);
    }

    /**
     * A null or empty list stores null, so the read methods later return null rather than an empty
     * list.
     */
    static void saveCache(String key, List<? extends News> items) throws JSONException {


        if (items == null || items.size() == 0) {
            Prefs.putString(key, null);
            return;
        }

        JSONArray arr = new JSONArray();
        for (News item : items) {

            arr.put(item.toJson());
        }

        Prefs.putString(key, arr.toString());
    }

    /**
     * Works on the stored news, not on cachedNews. Returns true when an item with the same id was
     * replaced. A new item goes to the front.
     */
    boolean upsertNews(News news) throws JSONException {

        List<News> list = readNewsCache();
        boolean found = false;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {

                if (list.get(i).getId().equals(news.getId())) {
                    found = true;
                    list.set(i, news);
                    break;
                }

            }
        } else {

            list = new ArrayList<News>();
        }

        if (!found) {
            list.add(0, news);
        }

        saveNews(list);
        return found;
    }
}
