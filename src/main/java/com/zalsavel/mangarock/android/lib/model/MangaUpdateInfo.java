/*
 * Holds one manga's update record (manga id, update time, source id and its chapter ids), stored
 * as an ORMLite row and exchanged as JSON. The chapter ids exist in two forms: the persisted
 * comma-joined string cids and the in-memory list chapterIds. populateFromJson fills both, while a
 * row loaded from the database has only cids, so getChapterIds builds the list from it on first
 * use. toJson reads through getChapterIds, so it works for an object from either origin.
 */
package com.zalsavel.mangarock.android.lib.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import zalsavel.Marker;
import zalsavel.SerializableType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = MangaUpdateInfo.TABLE_NAME)
public class MangaUpdateInfo implements Marker, SerializableType {

    public static final String TABLE_NAME = "MangaUpdate";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_CIDS = "cids";//list of chapter ids, split by comma
    public static final String COLUMN_SOURCE_ID = "source_id";

    @DatabaseField (columnName = COLUMN_ID, id = true)
    private int mangaId;
    @DatabaseField(columnName = COLUMN_TIME)
    private long lastUpdate;
    @DatabaseField(columnName = COLUMN_CIDS)
    private String cids;
    @DatabaseField(columnName = COLUMN_SOURCE_ID)
    private int sourceId;

    /**
     * Not a database column. It is a lazily built cache of cids, and once it is non-null
     * getChapterIds returns it without parsing again.
     */
    private List<Integer> chapterIds;

    public MangaUpdateInfo() {
    }

    @Override
    public MangaUpdateInfo fromJson(JSONObject jsonObject) throws JSONException {
        this.populateFromJson(jsonObject);
        return this;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject rootObject = new JSONObject();
        rootObject.put("mid", mangaId);
        rootObject.put("time", lastUpdate);
        //chapter array
        JSONArray cids = new JSONArray();
        List<Integer> chapterIdList = getChapterIds();
        // getChapterIds gives null when there are no ids, so the "cids" key is then written as an
        // empty array instead of being left out.
        if (chapterIdList != null) {
            for (int cid : chapterIdList) {
                cids.put(cid);
            }
        }
        rootObject.put("cids", cids);
        return rootObject;
    }

    /**
     * Missing "mid" or "time" keys fall back to 0 through optInt and optLong. Example:
     * {"mid":5,"cids":[10,"x",12]} gives chapterIds [10,12] and cids "10,12".
     */
    public MangaUpdateInfo populateFromJson(JSONObject jsonObject) throws JSONException {
        this.setMangaId(jsonObject.optInt("mid"));
        this.setLastUpdate(jsonObject.optLong("time"));
        JSONArray cids = jsonObject.optJSONArray("cids");
        if (cids != null) {
            chapterIds = new ArrayList<Integer>();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < cids.length(); i++) {
                // A non-numeric element throws here and is skipped on its own, so one bad entry
                // does not fail the whole parse.
                try {
                    int chapId = cids.getInt(i);
                    chapterIds.add(chapId);
                    sb.append(chapId).append(",");
                } catch (JSONException e) {
                    //ignore
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);//remove last comma
                this.cids = sb.toString();
            } else {
                chapterIds = null;
                this.cids = "";
            }
        } else {
            chapterIds = null;
            this.cids = "";
        }
        return this;
    }

    public int getMangaId() {
        return mangaId;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public List<Integer> getChapterIds() {
        // Parses only when no list is cached and cids has text, e.g. "10,12" gives [10,12].
        // Integer.valueOf throws NumberFormatException if a piece is not a number.
        if (chapterIds == null && !TextUtils.isEmpty(cids)) {
            //parse chapterIds from comma-separated list
            String[] cidList = cids.split(",");
            if (cidList != null) {
                chapterIds = new ArrayList<Integer>();
                for (String cid : cidList) {
                    chapterIds.add(Integer.valueOf(cid));
                }
            }
        }
        return chapterIds;
    }

    /**
     * Only the cached list changes and cids stays as it was. What gets persisted therefore still
     * reflects the old string until populateFromJson rebuilds it.
     */
    public void setChapterIds(List<Integer> chapterIds) {
        this.chapterIds = chapterIds;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }
}
