/*
 * Restores a signed-in user's backup into local storage. It fetches the user through the
 * getUserInfo cloud function, unzips and parses the recent and favorite JSON arrays, filters them
 * through the licensing helpers for the app country, saves them, and copies settings into
 * AppPreferences. Recent, favorites and settings each have their own try block, so a failure in
 * one is logged and the others still run. The result is onError with TimeoutException when
 * filtering dropped entries, otherwise true.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.http.ParseService;
import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.parse.ParseUser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

public final class RestoreUserDataAction implements Observable.OnSubscribe {
    private final AccountRepositoryImpl repository;

    public RestoreUserDataAction(AccountRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public void call(Object o) {
        AccountRepositoryImpl repository = this.repository;
        Subscriber subscriber = (Subscriber) o;
        if (subscriber.isUnsubscribed()) {
            return;
        }
        try {
            // Being signed out is not an error: the action emits false and completes without
            // calling the server.
            if (ParseUser.getCurrentUser() == null) {
                subscriber.onNext(false);
                subscriber.onCompleted();
                return;
            }
            Map<String, String> param = new HashMap<>();
            // An empty parameter map is sent. If the function returns null, every restore step is
            // skipped and the action still emits true, because isSyncOk starts as true.
            ParseUser user = (ParseUser) ParseService.callFunction("getUserInfo", param);
            boolean isSyncOk = true;
            if (user != null) {
                String country = AppPreferences.getAppCountry();
                try {
                    byte[] zipRecent = user.getBytes("zipRecent");
                    // The bytes are handled in the reverse order of the backup: unzip, decode as
                    // UTF-8, then parse as a JSON array. A missing or corrupt blob throws here and
                    // only the recent section is abandoned.
                    JSONArray recentArray = new JSONArray(new String(AppUtils.unzip(new ByteArrayInputStream(zipRecent)), "UTF-8"));
                    if (recentArray.length() > 0) {
                        List<RecentManga> recentList = new ArrayList<>();
                        // free gathers the manga id of every parsed entry and is the count the
                        // filtered list is measured against.
                        List<Integer> free = new ArrayList<>();
                        for (int i = 0; i < recentArray.length(); i++) {
                            JSONObject json = recentArray.getJSONObject(i);
                            if (json != null) {
                                RecentManga recentManga = new RecentManga().fromParseJson(json);
                                free.add(recentManga.getMangaId());
                                recentList.add(recentManga);
                            }
                        }
                        if (!(free == null || free.size() == 0))
                            recentList = AccountRepositoryImpl.filterLicensedRecent(recentList, free, country);
                        // The filtered list is saved, so entries removed by the licensing filter
                        // are not restored locally.
                        repository.saveRecentManga(recentList);
                        // The restore is incomplete when entries were filtered out
                        isSyncOk = recentList.size() >= free.size();
                        // Each restored recent entry also gets a minimal Manga row holding only
                        // its id, source and name, which saveMangas writes in one batch.
                        List<Manga> manga = new ArrayList<>();
                        for (int i = 0; i < recentList.size(); i++) {
                            RecentManga recentManga = recentList.get(i);
                            Manga item = new Manga();
                            item.setId(recentManga.getMangaId());
                            // Block until the single source value is emitted
                            BlockingObservable source = BlockingObservable.from(RepositoryManager.getInstance().getSourceRepository().getSource(recentManga.getSourceId()));
                            // The source lookup blocks once per entry on the calling thread. If
                            // any lookup fails, the rest of the recent section is skipped,
                            // including saveMangas.
                            item.setSource((MangaSource) source.first());
                            item.setName(recentManga.getMangaName());
                            manga.add(item);
                        }
                        repository.mDatabaseCache.saveMangas(manga);
                    }
                } catch (Exception exception) {
                    // Logged and swallowed, so the overall result can still be true after a failed
                    // recent restore.
                    AccountRepositoryImpl.LOG.error(exception, "Failed to restore Recent!");
                }
                try {
                    byte[] zipFavorite = user.getBytes("zipFavorite");
                    JSONArray favoriteArray = new JSONArray(new String(AppUtils.unzip(new ByteArrayInputStream(zipFavorite)), "UTF-8"));
                    if (favoriteArray.length() > 0) {
                        List<Favorite> favoriteList = new ArrayList<>();
                        List<Integer> free = new ArrayList<>();
                        for (int i = 0; i < favoriteArray.length(); i++) {
                            JSONObject json = favoriteArray.getJSONObject(i);
                            if (json != null) {
                                Favorite favorite = new Favorite().fromParseJson(json);
                                free.add(favorite.getMangaId());
                                favoriteList.add(favorite);
                            }
                        }
                        if (!(free == null || free.size() == 0))
                            favoriteList = AccountRepositoryImpl.filterLicensedFavorites(favoriteList, free, country);
                        repository.saveFavorites(favoriteList);
                        // This keeps isSyncOk true only if both sections kept every entry. For
                        // example, 10 of 10 recents kept but 8 of 9 favorites kept gives false. An
                        // empty favorites array skips this line, so the earlier value stands.
                        if (!isSyncOk || favoriteList.size() < free.size()) isSyncOk = false;
                        else isSyncOk = true;
                        // Block until the single value is emitted
                        BlockingObservable favorites = BlockingObservable.from(RepositoryManager.getInstance().getMangaRepository().sync());
                        // Blocks until the manga repository's sync emits a first value. An error
                        // there is caught below and logged as a favorite failure.
                        favorites.first();
                    }
                } catch (Exception exception) {
                    AccountRepositoryImpl.LOG.error(exception, "Failed to restore Favorite!");
                }
                try {
                    JSONObject setting = user.getJSONObject("androidPersonalizedSettings");
                    if (setting != null) {
                        // Only keys present in the stored object are applied, so preferences
                        // missing from an older backup keep their current local value.
                        if (setting.has("viewer-double-back-to-exit"))
                            AppPreferences.setViewerDoubleBackToExit(setting.getBoolean("viewer-double-back-to-exit"));
                        if (setting.has("viewer-auto-download-next-chap"))
                            AppPreferences.setAutoDownloadNextChapter(setting.getBoolean("viewer-auto-download-next-chap"));
                        if (setting.has("download-with-wifi-only"))
                            AppPreferences.setDownloadWithWifiOnly(setting.getBoolean("download-with-wifi-only"));
                        if (setting.has("download-with-wifi-maximum"))
                            AppPreferences.setDownloadWithWifiMaximum(setting.getBoolean("download-with-wifi-maximum"));
                        if (setting.has("startup-screen"))
                            AppPreferences.setStartupScreen(setting.getInt("startup-screen"));
                    }
                } catch (Exception exception) {
                    AccountRepositoryImpl.LOG.error(exception, "Failed to restore Settings!");
                }
                // The restore timestamp is written whenever a user came back from the server, even
                // if a section failed and was only logged.
                Prefs.putLong("last-backup-user-data-timestamp", System.currentTimeMillis());
            }
            // Dropped entries are reported as TimeoutException through onError, with no value
            // emitted, even though the kept entries were already saved.
            if (!isSyncOk)
                subscriber.onError(new TimeoutException());
            else {
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        } catch (Exception exception) {
            // Only failures outside the per-section blocks reach this catch, such as the cloud
            // function call throwing.
            subscriber.onError(exception);
        }
    }
}
