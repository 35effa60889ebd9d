/*
 * Declares the remote calls the app makes: catalogue listing and search, manga details, chapter
 * page URLs, reading progress, app config, announcements, and update and licence checks. Each
 * method returns its result directly rather than through a callback and declares throws Exception,
 * so every caller must catch or pass on any failure itself.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaCrossSearchResult;
import com.zalsavel.mangarock.android.lib.model.MangaMinimumInfo;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.MangaSyncResult;
import com.zalsavel.mangarock.android.lib.model.MangaUpdateInfo;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.lib.model.wrapper.AutoUpdateWrapper;
import com.zalsavel.mangarock.android.lib.model.wrapper.ListAnnouncementWrapper;
import com.zalsavel.mangarock.android.lib.model.wrapper.ListMangaWrapper;
import com.zalsavel.mangarock.android.lib.model.wrapper.MangaInfoWrapper;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The app's own HTTP API (catalogue, reading progress, config, licence check), as the
 * repositories and tasks call it. Implemented by MangaRockHttpService.
 */
public interface MangaApi {

    List<MangaCrossSearchResult> searchAcrossSource(String locale, String sourceName, String query) throws Exception;

    ListMangaWrapper listManga(Integer sourceId, String lastTimestamp) throws Exception;

    MangaInfoWrapper getMangaInfo(Integer mangaId, long mangaUpdateAt) throws Exception;

    /**
     * Ids and their last-update times go as two separate lists rather than as pairs.
     */
    List<Manga> getMultipleMangaInfo(List<Integer> mangaIds, List<Long> lastUpdateList) throws Exception;

    List<MangaSource> getMangaSources(String lastTimestamp) throws Exception;

    MangaSyncResult updateMangaList(Long lastTimestamp, Integer sourceId, String sourceName) throws Exception;

    /**
     * Both page-URL calls take a chapter id and a source id and return the URLs as plain strings.
     */
    List<String> getPageUrls(Integer chapterId, Integer sourceId) throws Exception;

    List<String> reloadPageUrls(Integer chapterId, Integer sourceId) throws Exception;

    List<MangaUpdateInfo> getLatestUpdates(String locale, int sourceId) throws Exception;

    List<MangaMinimumInfo> getWeeklyManga(String locale, int sourceId) throws Exception;

    List<MangaMinimumInfo> getRealtimeManga(String locale, int sourceId) throws Exception;

    /**
     * Reading progress is keyed by the string ids passed in. Update and delete both take a whole
     * RecentManga list and report the outcome only as a boolean.
     */
    List<RecentManga> getRecentMangaListFromOtherDevice(String parseInstallationId, String parseSessionToken) throws Exception;

    boolean updateReadingProgress(String parseUserId, List<RecentManga> lastReads) throws Exception;

    boolean deleteReadingProgress(String parseUserId, List<RecentManga> lastReads) throws Exception;

    /**
     * This, getWheelSettings and getIPOwner return a raw JSONObject, so callers read its fields
     * themselves and no model class checks them.
     */
    JSONObject getAppConfig() throws Exception;

    JSONObject getWheelSettings() throws Exception;

    boolean isParseUserUpdated(String parseUserId, Date timestamp) throws Exception;

    ListAnnouncementWrapper getAnnouncements(long lastUpdate) throws Exception;

    AutoUpdateWrapper checkUpdate(int installer) throws Exception;

    /**
     * getCrawlScript and submitCrawledPages are keyed by the same int sourceId; the script comes
     * back as a string.
     */
    String getCrawlScript(int sourceId) throws Exception;

    boolean submitCrawledPages(int sourceId, int mangaId, List<String> pages) throws Exception;

    String getChapterUrl(int sourceId, int mangaId) throws Exception;

    String detectCountry() throws Exception;

    /**
     * Returns a list of ids rather than a flag for each id.
     */
    List<Integer> checkLicense(List<Integer> mangaIds, String countryCode) throws Exception;

    /**
     * page selects which slice of results to fetch, so callers page by calling again with the next
     * value.
     */
    List<Integer> getDiscoveryManga(String parseInstallationId, Integer genreId, List<Integer> mangaIds, int page) throws Exception;

    JSONObject getIPOwner() throws Exception;
}
