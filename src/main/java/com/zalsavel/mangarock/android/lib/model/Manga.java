/*
 * Maps one row of the "Manga" table through ORMLite and converts it to and from JSON, Android
 * Cursor rows and ContentValues. populateFromJson, which fromJson delegates to, fills the scalar
 * fields, flattens the "categories" array into one dotted string, and builds MangaChapter children
 * that point back to this object. fromCursor reads a subset of the columns back by name, and
 * toContentValues writes them out for insertion. Fields without @DatabaseField (categoriesStr,
 * status, mFavorite, syncingLastUpdate and the deprecated lists) live only in memory. Each
 * populate method changes and returns this object, so calls can be chained on a new instance.
 */
package com.zalsavel.mangarock.android.lib.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import zalsavel.Marker;
import zalsavel.SerializableType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = Manga.TABLE_NAME)
public class Manga implements Marker, SerializableType {

    /**
     * These column names also serve as the keys for Cursor lookups and ContentValues, so renaming
     * a constant changes the persisted column name and every lookup at once.
     */
    public static final String TABLE_NAME = "Manga";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CATEGORIES = "categories";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_RANK = "rank";
    public static final String COLUMN_THUMBNAIL_URL = "thumbnailUrl";
    public static final String COLUMN_AUTHOR = "author";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_SOURCE_ID = "source_id";
    public static final String COLUMN_TOTAL_CHAPTERS = "totalChapters";
    public static final String COLUMN_LAST_UPDATE = "lastUpdate";
    public static final String COLUMN_LAST_VIEW = "last_view";
    public static final String COLUMN_DIRECTION = "direction";
    public static final String COLUMN_REMOVED = "removed";
    public static final String COLUMN_STATUS = "status";
    public static final String STATUS_REMOVED = "removed";
    public static final String STATUS_NEW = "new";

    @DatabaseField(columnName = COLUMN_ID, id = true)
    private int id;
    @DatabaseField(columnName = COLUMN_AUTHOR, index = true)
    private String author;
    @DatabaseField(columnName = COLUMN_DESCRIPTION)
    private String description;
    @DatabaseField(columnName = COLUMN_RANK)
    private int rank;
    /**
     * The completed flag is stored in the "status" column. The in-memory status String is a
     * separate field that is never persisted.
     */
    @DatabaseField(columnName = COLUMN_STATUS)
    private boolean completed;
    @DatabaseField(columnName = COLUMN_THUMBNAIL_URL)
    private String thumbnailUrl;
    @DatabaseField(columnName = COLUMN_NAME, index = true)
    private String name;
    @DatabaseField(columnName = COLUMN_CATEGORIES)
    private String categoryIds;
    @DatabaseField(columnName = COLUMN_TOTAL_CHAPTERS)
    private int totalChapters;
    @DatabaseField(columnName = COLUMN_LAST_UPDATE)
    private long lastUpdate;
    @DatabaseField(columnName = COLUMN_LAST_VIEW)
    private long lastViewed;
    /**
     * Defaults to 1 only for objects that are never parsed from JSON. populateFromJson overwrites
     * it with optInt, which gives 0 when "direction" is absent.
     */
    @DatabaseField(columnName = COLUMN_DIRECTION)
    private int direction = 1;
    @DatabaseField(columnName = COLUMN_REMOVED)
    private boolean removed;

    /**
     * Stored as a foreign key in source_id. foreignAutoRefresh makes ORMLite load the whole
     * MangaSource whenever a Manga is queried.
     */
    @DatabaseField(columnName = COLUMN_SOURCE_ID, foreign = true, foreignAutoRefresh = true, index = true)
    private MangaSource source;

    @Deprecated
    private long syncingLastUpdate;

    @Deprecated
    private List<MangaChapter> chapters;

    @Deprecated
    private List<MangaCategoryMap> categories;
    private String categoriesStr;
    private String status;
    /**
     * Only in memory. isFavorite treats any non-null value as favorited.
     */
    private Favorite mFavorite;

    @Override
    public Manga fromJson(JSONObject json) throws JSONException {
        return populateFromJson(json);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Deprecated
    public List<MangaCategoryMap> getCategories() {
        return categories;
    }

    @Deprecated
    public void setCategories(List<MangaCategoryMap> categories) {
        this.categories = categories;
    }

    public List<MangaChapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<MangaChapter> chapters) {
        this.chapters = chapters;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Only mid, name and author are written. Feeding this back through populateFromJson resets
        // every other field to its optX default, such as rank 0 and status "no update".
        JSONObject oMangaObj = new JSONObject();
        oMangaObj.put("mid", this.getId());
        oMangaObj.put("name", this.getName());
        oMangaObj.put("author", this.getAuthor());
        return oMangaObj;
    }

    public Manga populateFromJson(final JSONObject json) throws JSONException {
        // convert JSON to Manga object
        if (json.has("mid")) {
            setId(json.getInt("mid"));
        }

        // set properties
        setName(json.getString("name"));
        // opt returns null for a missing key, and JSONObject.NULL.equals treats both null and NULL
        // as equal. So a missing or JSON-null author becomes Java null rather than the text
        // optString would give.
        setAuthor(json != null && JSONObject.NULL.equals(json.opt("author")) == false ? json.optString("author") : null);
        setCompleted(json.optBoolean("completed"));
        setRank(json.optInt("rank"));
        setTotalChapters(json.optInt("total_chapters"));
        setLastUpdate(json.optLong("last_update"));
        setDescription(json != null && JSONObject.NULL.equals(json.opt("description")) == false ? json.optString("description") : null);
        setDirection(json.optInt("direction"));
        // A missing "status" becomes "no update". This string is unrelated to the persisted
        // completed flag.
        setStatus(json.optString("status", "no update"));
        setRemoved(json.optBoolean("removed"));

        // categories
        JSONArray lCategoriesArr = json.optJSONArray("categories");
        // When "categories" is absent, categoryIds keeps its previous value instead of being
        // cleared.
        if (lCategoriesArr != null) {
            final StringBuilder categories = new StringBuilder();
            for (int catIndex = 0; catIndex < lCategoriesArr.length(); catIndex++) {
                categories.append(".").append(lCategoriesArr.getString(catIndex)).append(".");
            }
            this.categoryIds = categories.toString();
        }

        // chapters
        JSONArray lChapterArr = json.optJSONArray("chapters");
        // The chapter list is replaced only when "chapters" is present. Each element must contain
        // "cid", otherwise MangaChapter.populateFromJson throws and the remaining chapters are not
        // parsed. setManga gives each chapter its foreign-key parent.
        if (lChapterArr != null) {
            List<MangaChapter> chapters = new ArrayList<MangaChapter>();
            MangaChapter lChapter;
            for (int lChapIndex = 0; lChapIndex < lChapterArr.length(); lChapIndex++) {
                JSONObject lChapterObj = lChapterArr.getJSONObject(lChapIndex);
                lChapter = new MangaChapter().populateFromJson(lChapterObj);
                lChapter.setManga(this);
                chapters.add(lChapter);
            }
            setChapters(chapters);
        }

        return this;
    }

    public Manga fromCursor(final Cursor cursor) {
        // getColumnIndex looks up each column by name, so the cursor's projection must include
        // every column read here.
        setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        setAuthor(cursor.getString(cursor.getColumnIndex(COLUMN_AUTHOR)));
        // SQLite returns booleans as integers, so any value above zero counts as true.
        setCompleted(cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS)) > 0);
        setRank(cursor.getInt(cursor.getColumnIndex(COLUMN_RANK)));
        setTotalChapters(cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL_CHAPTERS)));
        setLastUpdate(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_UPDATE)));
        setLastViewed(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_VIEW)));
        setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
        setRemoved(cursor.getInt(cursor.getColumnIndex(COLUMN_REMOVED)) > 0);
        // Thumbnail URL, category ids, direction and source are not read from the cursor.
        // Direction therefore stays at its default of 1, and source stays null.
        setCategories(null);

        return this;
    }

    public int getTotalChapters() {
        return totalChapters;
    }

    public void setTotalChapters(int totalChapters) {
        this.totalChapters = totalChapters;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public MangaSource getSource() {
        return source;
    }

    public void setSource(MangaSource source) {
        this.source = source;
    }

    public void addChapter(MangaChapter chapter) {
        // Creates the list on first use, so chapters can be added to an object that never received
        // a "chapters" array.
        if (chapters == null) {
            chapters = new ArrayList<MangaChapter>();
        }
        chapters.add(chapter);
    }

    public String getCategoriesStr() {
        return categoriesStr;
    }

    public void setCategoriesStr(String categoriesStr) {
        this.categoriesStr = categoriesStr;
    }

    public String getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(String categoryIds) {
        this.categoryIds = categoryIds;
    }

    @Deprecated
    public long getSyncingLastUpdate() {
        return syncingLastUpdate;
    }

    @Deprecated
    public void setSyncingLastUpdate(long syncingLastUpdate) {
        this.syncingLastUpdate = syncingLastUpdate;
    }

    public long getLastViewed() {
        return lastViewed;
    }

    public void setLastViewed(long lastViewed) {
        this.lastViewed = lastViewed;
    }

    public Favorite getFavorite() {
        return mFavorite;
    }

    public boolean isFavorite() {
        // A favorite exists exactly when a Favorite object has been attached.
        return mFavorite != null;
    }

    public void setFavorite(Favorite favorite) {
        this.mFavorite = favorite;
    }

    public ContentValues toContentValues() {
        ContentValues resultValues = new ContentValues();
        resultValues.put(Manga.COLUMN_ID, this.getId());
        resultValues.put(Manga.COLUMN_AUTHOR, this.getAuthor());
        resultValues.put(Manga.COLUMN_THUMBNAIL_URL, this.getThumbnailUrl());
        // Needs a non-null source, otherwise this throws NullPointerException. Objects built only
        // by fromCursor have no source.
        resultValues.put(Manga.COLUMN_SOURCE_ID, this.getSource().getId());
        resultValues.put(Manga.COLUMN_DESCRIPTION, this.getDescription());
        resultValues.put(Manga.COLUMN_NAME, this.getName());
        resultValues.put(Manga.COLUMN_LAST_UPDATE, this.getLastUpdate());
        resultValues.put(Manga.COLUMN_LAST_VIEW, this.getLastViewed());
        resultValues.put(Manga.COLUMN_DIRECTION, this.getDirection());
        resultValues.put(Manga.COLUMN_RANK, this.getRank());
        // completed is written under the "status" column, matching how fromCursor reads it back.
        resultValues.put(Manga.COLUMN_STATUS, this.isCompleted());
        resultValues.put(Manga.COLUMN_TOTAL_CHAPTERS, this.getTotalChapters());
        resultValues.put(Manga.COLUMN_REMOVED, this.isRemoved());

        return resultValues;
    }

    public String getTableName() {
        return Manga.TABLE_NAME;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }
}
