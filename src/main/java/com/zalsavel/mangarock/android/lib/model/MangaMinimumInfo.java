package com.zalsavel.mangarock.android.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The few fields of a manga that list answers (weekly, realtime, search) carry: mid, name, author,
 * and the source (msid) they belong to.
 */
public class MangaMinimumInfo {
    private int mangaId;
    private int sourceId;
    private String name;
    private String author;

    public MangaMinimumInfo() {
    }

    /**
     * mid is required; name and author may be missing, msid is kept when present (cached lists
     * store it, server lists get it from setSourceId).
     */
    public static MangaMinimumInfo fromJson(JSONObject json) throws JSONException {
        MangaMinimumInfo info = new MangaMinimumInfo();
        info.mangaId = json.getInt("mid");
        info.name = json.optString("name", null);
        info.author = json.optString("author", null);
        info.sourceId = json.optInt("msid", 0);
        return info;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msid", sourceId);
        json.put("mid", mangaId);
        json.put("name", name);
        json.put("author", author);
        return json;
    }

    public int getMangaId() {
        return mangaId;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
