/*
 * Converts between lists of RecentManga and JSONArray records with fixed keys, writing eight
 * fields and reading them back. Both directions return null rather than an empty result when there
 * is nothing to convert.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.RecentManga;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RecentMangaJson {

    public static JSONArray toJson(List<RecentManga> list)
            throws Exception {

        // A null or empty list gives null, not an empty array.
        if (list != null && list.size() != 0) {
        
            JSONArray jsonArray = new JSONArray();
            for (RecentManga recentManga : list) {
            
                JSONObject jsonObject = new JSONObject();
                
                // These key names must match the ones read in fromJson.
                jsonObject.put("chap_id", recentManga.getChapId());
                jsonObject.put("chap_name", recentManga.getChapName());
                jsonObject.put("_id", recentManga.getMangaId());
                jsonObject.put("manga_name", recentManga.getMangaName());
                jsonObject.put("read_time", recentManga.getReadTime());
                jsonObject.put("source_id", recentManga.getSourceId());
                // org.json drops a key whose value is null, so a null thumbnail URL leaves no
                // thumbnail key, which fromJson allows for.
                jsonObject.put("thumbnail", recentManga.getThumbnailUrl());
                jsonObject.put("current_page", recentManga.getCurrentPage());
                
                jsonArray.put(jsonObject);
            }
                 
            return jsonArray;
        }
        return null;
    }

    public static ArrayList fromJson(JSONArray jsonArray)
            throws Exception {
    
        // An empty array gives null; a null array throws.
        if (jsonArray.length() != 0) {

            ArrayList list = new ArrayList(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
            
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                RecentManga recentManga = new RecentManga();
                
                // Every key except thumbnail is required: a missing or mistyped one makes its
                // getter throw JSONException, which aborts the whole list.
                recentManga.setChapId(jsonObject.getInt("chap_id"));
                recentManga.setChapName(jsonObject.getString("chap_name"));
                recentManga.setMangaId(jsonObject.getInt("_id"));
                recentManga.setMangaName(jsonObject.getString("manga_name"));
                recentManga.setReadTime(jsonObject.getLong("read_time"));
                recentManga.setSourceId(jsonObject.getInt("source_id"));
                recentManga.setCurrentPage(jsonObject.getInt("current_page"));
                
                if (jsonObject.has("thumbnail"))
                    recentManga.setThumbnailUrl(jsonObject.getString("thumbnail"));
                
                list.add(recentManga);
            }

            return list;
        }
        return null;
    }
}
