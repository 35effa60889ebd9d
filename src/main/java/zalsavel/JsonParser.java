/*
 * Static helpers that turn server JSON responses into app model objects and lists. Each method
 * walks a JSONObject or JSONArray and builds model instances through their fromJson methods or
 * direct setters. Where a payload does not carry context such as the source id, the method stamps
 * it onto each item. Most methods let JSONException escape on malformed input, while
 * parseMangasById records a null placeholder for each id it cannot read.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Announcement;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaCrossSearchResult;
import com.zalsavel.mangarock.android.lib.model.MangaMinimumInfo;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.MangaSyncResult;
import com.zalsavel.mangarock.android.lib.model.MangaUpdateInfo;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.lib.model.wrapper.ListMangaWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParser {
    public static ArrayList parseCrossSearchResults(JSONObject response) throws Exception {
        // Each top-level key is a numeric source id mapped to an array of hits. For example,
        // {"3":[{..},{..}],"7":[]} yields one result for source 3 holding two mangas, and source 7
        // is skipped because its array is empty. A non-numeric key throws NumberFormatException.
        Iterator it = response.keys();
        ArrayList result = new ArrayList();
        while (it.hasNext()) {
            String strSourceId = (String) it.next();
            int sourceId = Integer.parseInt(strSourceId);
            JSONArray arr = response.optJSONArray(strSourceId);
            if (arr != null && arr.length() != 0) {
                // The result is created with an empty string as its first argument. Each hit is
                // given the source id because the entries do not carry it.
                MangaCrossSearchResult mangaCrossSearchResult = new MangaCrossSearchResult("", sourceId);
                for (int i = 0; i < arr.length(); i++) {
                    MangaMinimumInfo manga = MangaMinimumInfo.fromJson(arr.getJSONObject(i));
                    manga.setSourceId(sourceId);
                    mangaCrossSearchResult.addManga(manga);
                }
                result.add(mangaCrossSearchResult);
            }
        }
        return result;
    }

    public static ListMangaWrapper parseMangaListWrapper(JSONObject response) throws JSONException {
        ListMangaWrapper objWrapper = new ListMangaWrapper();
        // A missing code defaults to 100, which matches neither branch, so the wrapper comes back
        // with no mangas and isNotAvailable false. Code 0 means success, and 111 marks the list as
        // not available.
        int errCode = response.optInt("code", 100);
        if (errCode == 0) {
            // When the code is 0, the response must contain a data object holding a list array.
            JSONObject dataObj = response.optJSONObject("data");
            objWrapper.timestamp = dataObj.optLong("timestamp");
            ArrayList lstManga = new ArrayList();
            JSONArray lst = dataObj.getJSONArray("list");
            for (int i = 0; i < lst.length(); i++) {
                JSONObject js = lst.getJSONObject(i);
                lstManga.add(new Manga().fromJson(js));
            }
            objWrapper.mangas = lstManga;
        } else if (errCode == 111) {
            objWrapper.isNotAvailable = true;
        }
        return objWrapper;
    }

    public static ArrayList parseMangaSources(JSONArray array) throws JSONException {
        ArrayList lstSource = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            lstSource.add(new MangaSource().fromJson(obj));
        }
        return lstSource;
    }

    public static ArrayList parseStringList(JSONArray array) throws JSONException {
        ArrayList result = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            // optString does not throw here, so the result holds one string per array element, in
            // order.
            result.add(array.optString(i));
        }
        return result;
    }

    public static MangaSyncResult parseMangaSyncResult(JSONObject json) throws JSONException {
        MangaSyncResult syncResult = new MangaSyncResult();
        syncResult.setTimestamp(json.optLong("timestamp"));

        ArrayList mangas = new ArrayList();
        JSONArray lst = json.getJSONArray("list");

        for (int i = 0; i < lst.length(); i++) {
            JSONObject object = lst.getJSONObject(i);
            Manga m = new Manga();
            m.fromJson(object);
            // Last update is reset to 0 on every synced manga, overriding whatever fromJson read.
            m.setLastUpdate(0L);
            mangas.add(m);
        }

        syncResult.setMangas(mangas);

        return syncResult;
    }

    public static ArrayList parseMangaUpdates(JSONArray response, int sourceId) throws JSONException {
        ArrayList result = new ArrayList();
        for (int i = 0; i < response.length(); i++) {
            JSONObject json = response.getJSONObject(i);
            MangaUpdateInfo mui = new MangaUpdateInfo().fromJson(json);
            mui.setSourceId(sourceId);
            result.add(mui);
        }
        return result;
    }

    public static ArrayList parseMangasById(JSONObject responseObject, List mangaIds) throws JSONException {
        ArrayList mangas = new ArrayList();
        // The output lines up with mangaIds position for position, because each id adds either its
        // manga or null. For example, ids [5, 9] with a response holding only key "5" at code 0
        // give [manga5, null].
        for (Integer mangaId : (List<Integer>) mangaIds) {
            try {
                // Response keys are the ids written as decimal strings. A missing key throws
                // JSONException, which the catch below turns into a null entry.
                JSONObject json = responseObject.getJSONObject("" + mangaId);
                int code = json.optInt("code", 100);
                if (code == 0) {
                    JSONObject manga = json.optJSONObject("data");
                    Manga m = new Manga().fromJson(manga);
                    // The id is taken from the request list, not from the data object.
                    m.setId(mangaId);
                    mangas.add(m);
                } else
                    mangas.add(null);
            } catch (JSONException e) {
                mangas.add(null);
            }
        }
        return mangas;
    }

    public static ArrayList parseIdList(JSONArray json) throws JSONException, Exception {
        ArrayList result = new ArrayList();
        for (int i = 0; i < json.length(); i++) {
            JSONObject responseObject = json.getJSONObject(i);
            // A missing or non-integer id throws JSONException and aborts the whole parse.
            int id = responseObject.getInt("id");
            result.add(Integer.valueOf(id));
        }
        return result;
    }

    public static ArrayList parseMinimumInfos(JSONArray responseArray, int sourceId) throws JSONException {
        ArrayList result = new ArrayList();
        for (int i = 0; i < responseArray.length(); i++) {
            MangaMinimumInfo mi = MangaMinimumInfo.fromJson(responseArray.getJSONObject(i));
            mi.setSourceId(sourceId);
            result.add(mi);
        }
        return result;
    }

    public static ArrayList parseRecentMangas(JSONArray responseArray) throws JSONException {
        int length = responseArray.length();
        ArrayList arrayList = new ArrayList(length);

        for (int i = 0; i < length; i++) {
            JSONObject recentManga = responseArray.getJSONObject(i);
            RecentManga manga = new RecentManga();

            // Each entry uses short keys: c chapter id, cn chapter name, m manga id, mn manga
            // name, p current page, s source id and t read time. All of them are required, and a
            // missing one throws JSONException.
            manga.setChapId(recentManga.getInt("c"));
            manga.setChapName(recentManga.getString("cn"));
            manga.setMangaId(recentManga.getInt("m"));
            manga.setMangaName(recentManga.getString("mn"));
            manga.setCurrentPage(recentManga.getInt("p"));
            manga.setSourceId(recentManga.getInt("s"));
            String dateTimeStr = recentManga.getString("t");
            // The time string goes through Joda's ISO parser and is stored as epoch milliseconds.
            // An unparseable string throws IllegalArgumentException rather than JSONException.
            DateTime dt = new DateTime(dateTimeStr);
            manga.setReadTime(dt.toDate().getTime());

            arrayList.add(manga);
        }

        return arrayList;
    }

    public static ArrayList parseAnnouncements(JSONArray responseArray) throws JSONException {
        int length = responseArray.length();
        ArrayList arrayList = new ArrayList(length);

        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = responseArray.getJSONObject(i);
            arrayList.add(new Announcement().fromJson(jsonObject));
        }

        return arrayList;
    }
}
