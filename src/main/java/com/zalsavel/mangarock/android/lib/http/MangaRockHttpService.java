/*
 * Implements the MangaApi calls over HTTP on top of HttpService. Each method builds name/value
 * parameters, sends them through one of the inherited request helpers (requestQuery with an
 * endpoint name, requestRecent, requestPing, requestConfig, requestAnnouncement, requestUpdate,
 * requestSuggestion), and passes the raw body to handleGeneralError. That helper turns empty or
 * unparseable bodies, and codes 100, 109 and 110, into null. Callers then read "code", where 0
 * usually means success, and hand "data" to JsonParser or copy it into wrapper objects. Most
 * failures come back as empty lists, null, false or wrapper flags, while the reading-progress
 * calls can throw through throwExceptionByErrorCode. The class declares only static fields of its
 * own.
 */
package com.zalsavel.mangarock.android.lib.http;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.lib.enums.HttpMethod;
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

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import zalsavel.ApiEndpoints;
import zalsavel.AppPreferences;
import zalsavel.AppUtils;
import zalsavel.JsonParser;
import zalsavel.ListJoiner;
import zalsavel.TagLogger;
import zalsavel.MangaApi;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MangaRockHttpService extends HttpService implements MangaApi {

    /**
     * Shared logger for every method here; its tag differs from TAG, which handleGeneralError
     * passes as an extra argument when a body fails to parse.
     */
    private static final TagLogger LOG = TagLogger.builder().tag("MangaRockService").build();
    
    private static final String TAG = "MangaRockHttpService";

    /**
     * Common first filter for every response: null or zero-length bodies and bodies that are not a
     * JSON object give null. A missing "code" defaults to 100 and is rejected too, so any object
     * returned carries an explicit code other than 100, 109 or 110. Codes such as 0, 105 or 111
     * pass through, so callers must still check the code themselves.
     */
    private static JSONObject handleGeneralError(String response) {
        if (response == null || response.length() == 0) return null;
        final JSONObject obj;
        try {
            obj = new JSONObject(response);
        } catch (JSONException e) {
            LOG.log(TAG, "Invalid response", e);
            return null;
        }
        final int code = obj.optInt("code", 100);
        switch (code) {
            case 110:
            case 100:
            case 109:
                // For these codes the server's "data" is logged as the failure message, and the
                // caller only sees null.
                LOG.log("Api request failed message=" + obj.optString("data"));
                return null;
            default:
                break;
        }
        return obj;
    }

    @Override
    public List<MangaCrossSearchResult> searchAcrossSource(String locale, String sourceName, String query) throws Exception {
        final List<NameValuePair> params = new ArrayList<>();
        addParam(params, "q", query);
        final String response = requestQuery("search", params, HttpMethod.POST, new PostRequestBody(locale, "application/json; charset=UTF-8"));
        final JSONObject json = handleGeneralError(response);
        if (json == null) return new ArrayList<>();
        try {
            return JsonParser.parseCrossSearchResults(json.optJSONObject("data"));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public ListMangaWrapper listManga(Integer sourceId, String lastTimestamp) throws Exception {
        final List<NameValuePair> params = new ArrayList<>();
        addParam(params, "msid", sourceId.intValue());
        final String response = requestQuery("catalog", params, HttpMethod.GET, null);
        final JSONObject json = handleGeneralError(response);
        if (json == null) return null;
        return JsonParser.parseMangaListWrapper(json);
    }

    @Override
    public MangaInfoWrapper getMangaInfo(Integer mangaId, long mangaUpdateAt) throws Exception {
        final List<NameValuePair> params = new ArrayList<>();
        addParam(params, "mid", mangaId.intValue());
        addParam(params, "last", mangaUpdateAt);
        final String response = requestQuery("info", params, HttpMethod.GET, null);
        final JSONObject json = handleGeneralError(response);
        if (json == null) return null;

        final MangaInfoWrapper wrapper = new MangaInfoWrapper();
        final int code = json.optInt("code", 105);
        if (code == 105) {
            wrapper.isNotUpdated = true;
            return wrapper;
        } else if (code == 111) {
            wrapper.isNotAvailable = true;
            return wrapper;
        } else if (code == 103) {
            wrapper.isInvalid = true;
            return wrapper;
        } else if (code == 104) {
            wrapper.isLicensed = true;
            return wrapper;
        }

        final JSONObject data = json.optJSONObject("data");
        // The manga id comes from the argument, not from the JSON. "msid" is read with getInt, so
        // a data object without it throws JSONException to the caller.
        final Manga manga = new Manga().fromJson(data);
        manga.setId(mangaId);
        manga.setId(mangaId);
        wrapper.manga = manga;
        wrapper.msid = data.getInt("msid");
        return wrapper;
    }

    @Override
    public List<Manga> getMultipleMangaInfo(List<Integer> mangaIds, List<Long> lastUpdateList) throws Exception {
        final List<NameValuePair> params = new ArrayList<>();
        final String mangaIdParts = makeColonSlashSeparatedList(mangaIds, lastUpdateList);
        final String response = requestQuery("multi_info", params, HttpMethod.POST, new PostRequestBody(mangaIdParts, "application/json; charset=UTF-8"));
        if (response == null || response.isEmpty()) return new ArrayList<>();
        final JSONObject json = handleGeneralError(response);
        if (json == null) return new ArrayList<>();
        final int code = json.optInt("code", 100);
        if (code != 0) return new ArrayList<>();
        return JsonParser.parseMangasById(json.optJSONObject("data"), mangaIds);
    }

    @Override
    public List<MangaSource> getMangaSources(String lastTimestamp) throws Exception {
        final List<NameValuePair> params = new ArrayList<>();
        final String response = requestQuery("sources", params, HttpMethod.GET, null);
        final JSONObject json = handleGeneralError(response);
        if (json == null) return null;
        return JsonParser.parseMangaSources(json.optJSONArray("data"));
    }

    @Override
    public MangaSyncResult updateMangaList(Long lastTimestamp, Integer sourceId, String sourceName) throws Exception {
        final List<NameValuePair> params = new ArrayList<>();
        addParam(params, "msid", sourceId.intValue());
        addParam(params, "timestamp", lastTimestamp.longValue());
        final String response = requestQuery("sync", params, HttpMethod.GET, null);
        final JSONObject json = handleGeneralError(response);
        if (json == null) return null;
        int code = json.optInt("code");
        if (code == 111) {
            final MangaSyncResult result = new MangaSyncResult();
            result.setSourceNotAvailable(true);
            return result;
        }
        return JsonParser.parseMangaSyncResult(json.optJSONObject("data"));
    }

    @Override
    public List<String> getPageUrls(Integer chapterId, Integer sourceId) throws Exception {
        final List<NameValuePair> params = new ArrayList<>();
        addParam(params, "msid", sourceId.intValue());
        addParam(params, "cid", chapterId.intValue());
        final String response = requestQuery("pages", params, HttpMethod.GET, null);
        final JSONObject json = handleGeneralError(response);
        if (json == null) return new ArrayList<>();
        final int code = json.optInt("code", 100);
        if (code != 0) return new ArrayList<>();
        return JsonParser.parseStringList(json.optJSONArray("data"));
    }

    @Override
    public List<String> reloadPageUrls(Integer chapterId, Integer sourceId) throws Exception {
        final List<NameValuePair> params = new ArrayList<>();
        addParam(params, "msid", sourceId.intValue());
        addParam(params, "cid", chapterId.intValue());
        final String response = requestQuery("reload", params, HttpMethod.GET, null);
        final JSONObject json = handleGeneralError(response);
        if (json == null) return new ArrayList<>();
        final int code = json.optInt("code", 100);
        if (code != 0) return new ArrayList<>();
        return JsonParser.parseStringList(json.optJSONArray("data"));
    }

    @Override
    public List<MangaUpdateInfo> getLatestUpdates(String locale, int sourceId) throws Exception {
        final List<NameValuePair> params = new ArrayList<>();
        addParam(params, "msid", sourceId);
        final String response = requestQuery("last", params, HttpMethod.GET, null);
        final JSONObject json = handleGeneralError(response);
        if (json == null) return new ArrayList<>();
        final int code = json.optInt("code", 100);
        if (code != 0) return new ArrayList<>();
        try {
            return JsonParser.parseMangaUpdates(json.getJSONArray("data"), sourceId);
        } catch (JSONException e) {
            LOG.log(e.getMessage());
            return null;
        }
    }

    @Override
    public List<MangaMinimumInfo> getWeeklyManga(String locale, int sourceId) throws Exception {
        final List<NameValuePair> params = new ArrayList<>();
        addParam(params, "msid", sourceId);
        final String response = requestQuery("weekly", params, HttpMethod.GET, null);
        final JSONObject json = handleGeneralError(response);
        if (json == null) return new ArrayList<>();
        final int code = json.optInt("code", 100);
        if (code != 0) return new ArrayList<>();
        try {
            return JsonParser.parseMinimumInfos(json.optJSONArray("data"), sourceId);
        } catch (JSONException e) {
            LOG.log(e.getMessage());
            return null;
        }
    }

    @Override
    public List<MangaMinimumInfo> getRealtimeManga(String locale, int sourceId) throws Exception {
        final List<NameValuePair> params = new ArrayList<>();
        addParam(params, "msid", sourceId);
        final String response = requestQuery("realtime", params, HttpMethod.GET, null);
        final JSONObject json = handleGeneralError(response);
        if (json == null) return new ArrayList<>();
        final int code = json.optInt("code", 100);
        if (code != 0) return new ArrayList<>();
        try {
            return JsonParser.parseMinimumInfos(json.optJSONArray("data"), sourceId);
        } catch (JSONException e) {
            LOG.log(e.getMessage());
            return null;
        }
    }

    /**
     * Fetches the "favorited" list. It uses getJSONArray like getLatestUpdates, so a missing
     * "data" gives null after logging, while earlier failures give an empty list.
     */
    public List<MangaMinimumInfo> getMangaOrderByFavorited(String locale, int sourceId) throws Exception {
        final List<NameValuePair> params = new ArrayList<>();
        addParam(params, "msid", sourceId);
        final String response = requestQuery("favorited", params, HttpMethod.GET, null);
        final JSONObject json = handleGeneralError(response);
        if (json == null) return new ArrayList<>();
        final int code = json.optInt("code", 100);
        if (code != 0) return new ArrayList<>();
        try {
            return JsonParser.parseMinimumInfos(json.getJSONArray("data"), sourceId);
        } catch (JSONException e) {
            LOG.log(e.getMessage());
            return null;
        }
    }

    @Override
    public List<RecentManga> getRecentMangaListFromOtherDevice(String parseInstallationId, String parseSessionToken) throws Exception {
        final String response = requestRecent(concatPath(parseInstallationId, parseSessionToken), null, HttpMethod.GET, null);

        final JSONObject json = handleGeneralError(response);
        if (json == null) {
            return new ArrayList<>();
        }
        final int code = json.optInt("code", 100);
        if (code != 0) {
            return new ArrayList<>();
        }

        // The raw response is parsed a second time here rather than reusing json. getJSONArray
        // throws JSONException if "data" is not an array.
        final JSONObject jsonObject = new JSONObject(response);
        final int serverCode = jsonObject.getInt("code");
        if (serverCode != 0) {
            throwExceptionByErrorCode(serverCode);
        }
        return JsonParser.parseRecentMangas(jsonObject.getJSONArray("data"));
    }

    /**
     * Never returns normally: 101 maps to "Access denied", 102 to "Invalid user id" and every
     * other code to "Unknown error", so callers can treat a call as the end of the method.
     */
    private static void throwExceptionByErrorCode(int code) throws Exception {
        switch (code){
            case 101:   throw new Exception("Access denied");
            case 102:   throw new Exception("Invalid user id");
            default:    throw new Exception("Unknown error");
        }
    }

    @Override
    public boolean updateReadingProgress(String parseUserId, List<RecentManga> lastReads) throws Exception {
        final JSONArray readsJson = new JSONArray();
        for (RecentManga recentManga : lastReads) {
            JSONObject readJson = new JSONObject();
            readJson.put("m", recentManga.getMangaId());
            readJson.put("c", recentManga.getChapId());
            readJson.put("p", recentManga.getCurrentPage());

            final long time = recentManga.getReadTime();
            // Joda's ISO dateTime formatter prints the epoch milliseconds with milliseconds and a
            // zone offset, using the formatter's default zone because none is set.
            final DateTimeFormatter fmt = ISODateTimeFormat.dateTime();
            String dateTimeString = fmt.print(time);

            readJson.put("t", dateTimeString);

            readsJson.put(readJson);
        }
        final String postData = readsJson.toString();
        final String response = requestRecent(parseUserId, null, HttpMethod.POST, new PostRequestBody(postData, "application/json; charset=UTF-8"));
        final JSONObject json = handleGeneralError(response);
        if (json == null) return false;
        final int code = json.optInt("code", 100);
        if (code != 0) return false;
        int serverCode = json.getInt("code");
        if (serverCode != 0) {
            throwExceptionByErrorCode(serverCode);
            return false;
        }
        return true;
    }

    @Override
    public boolean deleteReadingProgress(String parseUserId, List<RecentManga> lastReads) throws Exception {
        // The delete body is a plain JSON array of manga ids, with no chapter, page or time. It is
        // sent with HTTP DELETE to the same user path used by updateReadingProgress.
        final JSONArray readsJson = new JSONArray();
        for (RecentManga recentManga : lastReads) {
            readsJson.put(recentManga.getMangaId());
        }
        final String postData = readsJson.toString();
        final String response = requestRecent(parseUserId, null, HttpMethod.DELETE, new PostRequestBody(postData, "application/json; charset=UTF-8"));
        final JSONObject json = handleGeneralError(response);
        if (json == null) return false;
        final int code = json.optInt("code", 100);
        if (code != 0) return false;

        // Code 0 was already confirmed above, so reaching this point means the server accepted the
        // deletion.
        int serverCode = json.getInt("code");
        if (serverCode != 0) {
            throwExceptionByErrorCode(serverCode);
            return false;
        }
        return true;
    }

    @Override
    public JSONObject getAppConfig() throws Exception {
        final String response = requestConfig(null, null, HttpMethod.GET, null);
        final JSONObject json = handleGeneralError(response);
        if (json == null) return null;
        final int code = json.optInt("code", 100);
        if (code != 0) return null;
        return json.optJSONObject("data");
    }

    @Override
    public JSONObject getWheelSettings() throws Exception {
        // Uses the generic request helper with a full client URL from ApiEndpoints instead of an
        // endpoint name, but applies the same code-0 and "data" rules as getAppConfig.
        final String response = request(ApiEndpoints.getClientUrlWithWheel(), null, null, HttpMethod.GET, null, false);
        final JSONObject json = handleGeneralError(response);
        if (json == null) return null;
        final int code = json.optInt("code", 100);
        if (code != 0) return null;
        return json.optJSONObject("data");
    }

    @Override
    public boolean isParseUserUpdated(String parseUserId, Date timestamp) throws Exception {
        final long time = timestamp.getTime();
        final DateTimeFormatter fmt = ISODateTimeFormat.dateTime();
        String dateTimeString = fmt.print(time);
        final String response = requestPing(concatPath("u", parseUserId, dateTimeString),
                null, HttpMethod.GET, null);
        JSONObject json = handleGeneralError(response);
        if (json == null) {
            return false;
        }
        final int code = json.optInt("code", 100);
        if (code != 0) {
            return false;
        }
        return json.optInt("data", 0) == 1;
    }

    @Override
    public ListAnnouncementWrapper getAnnouncements(long lastUpdate) throws Exception {
        final List<NameValuePair> params = new ArrayList<>();
        addParam(params, "last", lastUpdate);
        addParam(params, "api", ApiEndpoints.getApiVersion());
        addParam(params, "pkg", App.getAppPackageName());
        final ListAnnouncementWrapper wrapper = new ListAnnouncementWrapper();
        final String response = requestAnnouncement(params, HttpMethod.GET, null);
        final JSONObject json = handleGeneralError(response);
        if (json == null) {
            wrapper.invalid = true;
            return wrapper;
        }
        switch (json.optInt("code", 100)) {
            case 0:
                try {
                    final JSONObject data = json.getJSONObject("data");
                    wrapper.lastUpdate = data.getLong("last");
                    wrapper.announcements = JsonParser.parseAnnouncements(data.getJSONArray("announcements"));
                    return wrapper;
                } catch (JSONException e) {
                    // Breaking out of the switch skips the 105 case and lands on the invalid flag
                    // below.
                    break;
                }
            case 105:
                wrapper.noUpdated = true;
                return wrapper;
        }
        wrapper.invalid = true;
        return wrapper;
    }

    @Override
    public AutoUpdateWrapper checkUpdate(int installer) throws Exception {
        // Reports the installed package name, version code, SDK level and installer id so the
        // server can choose an update for this device.
        final PackageInfo packageInfo = App.getInstance().getPackageManager()
                .getPackageInfo(App.getInstance().getPackageName(), 0);
        final List<NameValuePair> params = new ArrayList<>();
        addParam(params, "p", packageInfo.packageName);
        addParam(params, "c", packageInfo.versionCode);
        addParam(params, "s", Build.VERSION.SDK_INT);
        addParam(params, "i", installer);
        final String response = requestUpdate(params, HttpMethod.GET, null);
        final AutoUpdateWrapper wrapper = new AutoUpdateWrapper();
        final JSONObject json = handleGeneralError(response);
        if (json == null) {
            wrapper.isInvalid = true;
            return wrapper;
        }
        final int code = json.optInt("code", 100);
        // On code 0 the URL, latest version, description and force flag are copied from "data",
        // with force defaulting to false. Only the first entry of "logs" supplies the version name
        // and short note. getJSONObject(0) throws on an empty logs array.
        if (code == 0) {
            final JSONObject data = json.optJSONObject("data");
            wrapper.url = data.optString("url");
            wrapper.lastVersion = data.optInt("lastVersion");
            wrapper.description = data.optString("description");
            wrapper.force = data.optBoolean("force", false);
            JSONArray logs = data.optJSONArray("logs");
            if (logs != null) {
                final JSONObject logObject = logs.getJSONObject(0);
                wrapper.versionName = logObject.optString("name");
                wrapper.shortDescription = logObject.optString("note");
            }
            return wrapper;
        }
        wrapper.isInvalid = true;
        return wrapper;
    }

    @Override
    public String getCrawlScript(int sourceId) throws Exception {
        final List<NameValuePair> params = new ArrayList<>();
        addParam(params, "msid", sourceId);
        addParam(params, "platform", "android");
        addParam(params, "api", ApiEndpoints.getApiVersion());
        final String response = requestQuery("script", params, HttpMethod.GET, null);
        final JSONObject json = handleGeneralError(response);
        if (json == null) return null;
        final int code = json.optInt("code", 100);
        if (code != 0) return null;
        return json.getString("data");
    }

    @Override
    public boolean submitCrawledPages(int sourceId, int mangaId, List<String> pages) throws Exception {
        final List<NameValuePair> params = new ArrayList<>();
        addParam(params, "msid", sourceId);
        addParam(params, "cid", mangaId);
        final JSONArray array = new JSONArray();
        for (String s : pages) {
            array.put(s);
        }
        final String response = requestQuery("submit_pages", params, HttpMethod.POST,
                new PostRequestBody(array.toString(), "application/json; charset=UTF-8"));
        final JSONObject json = handleGeneralError(response);
        if (json == null) return false;
        final int code = json.optInt("code", 100);
        return code == 0;
    }

    @Override
    public String getChapterUrl(int sourceId, int mangaId) throws Exception {
        final List<NameValuePair> params = new ArrayList<>();
        addParam(params, "msid", sourceId);
        addParam(params, "cid", mangaId);
        final String response = requestQuery("chapter_url", params, HttpMethod.GET, null);
        final JSONObject json = handleGeneralError(response);
        if (json == null) return null;
        final int code = json.optInt("code", 100);
        if (code != 0) return null;
        return json.getString("data");
    }

    /**
     * Makes no request: it only builds the "redirect" URL with "msid" and "cid" on the query base
     * URL and returns it as text, so the caller can open it directly.
     */
    public String getChapterRedirectUrl(int sourceId, int mangaId) throws Exception {
        final List<NameValuePair> params = new ArrayList<>();
        addParam(params, "msid", sourceId);
        addParam(params, "cid", mangaId);
        return constructApiUrl(ApiEndpoints.getQueryBaseUrl(), "redirect", params, true).toString();
    }

    @Override
    public String detectCountry() throws Exception {
        ApiEndpoints.getApiVersion();
        // Setting "reader.geo.url" (a system property) replaces the country probe's address.
        URL url = new URL(System.getProperty("reader.geo.url", "http://geo.example/"));
        // Uses the raw HTTP client rather than a request helper, so the response skips
        // handleGeneralError. The plain body is treated as the country code.
        HttpResponse response = httpClient.request(url, HttpMethod.GET, null);
        String countryCode = response != null ? response.getResponseContent() : null;
        // A body of 50 characters or more, such as an HTML error page, is rejected and gives null.
        // A short body is returned unchanged and untrimmed.
        if (countryCode != null && countryCode.length() < 50) {
            return countryCode;
        }
        return null;
    }

    @Override
    public List<Integer> checkLicense(List<Integer> mangaIds, String countryCode) throws Exception {
        final List<Integer> data_list = new ArrayList<>();
        final List<NameValuePair> params = new ArrayList<>();
        addParam(params, "country", countryCode);
        final String response = requestQuery("check_license", params, HttpMethod.POST,
                new PostRequestBody(makeSlashSeparatedIdList(mangaIds), "application/json; charset=UTF-8"));
        final JSONObject json = handleGeneralError(response);
        if (json == null) return new ArrayList<>();
        final int code = json.optInt("code", 100);
        if (code != 0) return new ArrayList<>();
        JSONArray data = json.optJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            data_list.add(data.getInt(i));
        }
        return data_list;
    }

    /**
     * Joins ids with ";" and no trailing separator, for example [3, 8, 12] gives "3;8;12". An
     * empty list gives a string with no characters.
     */
    protected String makeSlashSeparatedIdList(List<Integer> mangaIds) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mangaIds.size(); i++) {
            final String str = i < mangaIds.size() - 1 ? "" + String.valueOf(mangaIds.get(i)) + ";" : "" + String.valueOf(mangaIds.get(i));
            builder.append(str);
        }
        return builder.toString();
    }

    /**
     * Pairs each id with the timestamp at the same index as "id:time" and joins the pairs with
     * ";". It returns null when the list is empty or the two sizes differ, so callers must pass
     * matching lists.
     */
    protected String makeColonSlashSeparatedList(List<Integer> mangaIds, List<Long> lastUpdateList) {
        if (mangaIds.size() == 0 || mangaIds.size() != lastUpdateList.size()) {
            return null;
        }
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mangaIds.size(); i++) {
            final String id = String.valueOf(mangaIds.get(i));
            final String timestamp = String.valueOf(lastUpdateList.get(i));
            final String str = i < mangaIds.size() - 1 ? "" + id + ":" + timestamp + ";" : "" + id + ":" + timestamp;
            builder.append(str);
        }
        return builder.toString();
    }

    @Override
    public List<Integer> getDiscoveryManga(String parseInstallationId, Integer genreId, List<Integer> mangaIds, int page) throws Exception {
        AppUtils.trackEvent("Feature", "Discovery", "get", 1);
        List<NameValuePair> params = new ArrayList<>();
        String countryCode = AppPreferences.getAppCountry();
        params.add(new NameValuePair("country", countryCode));
        final String url = page > 0 ? concatPath(String.valueOf(genreId), String.valueOf(page)) : String.valueOf(genreId);
        // sort ids in ascending order
        Collections.sort(mangaIds);
        final String body = new ListJoiner(";").join(new StringBuilder(), mangaIds.iterator()).toString();
        final String response = requestSuggestion(url, params, HttpMethod.POST, new PostRequestBody(body, "application/json; charset=UTF-8"));
        final JSONObject json = handleGeneralError(response);
        if (json == null) return new ArrayList<>();
        final int code = json.optInt("code", 100);
        if (code != 0) return new ArrayList<>();
        final JSONArray data = json.optJSONArray("data");
        return JsonParser.parseIdList(data);
    }

    @Override
    public JSONObject getIPOwner() throws Exception {
        final String response = requestIPOwner();
        final JSONObject json = handleGeneralError(response);
        if (response == null) {
            throw new RuntimeException("Cannot fetch IP's owner");
        }
        if (json != null) {
            return json;
        }
        return null;
    }
}
