/*
 * Maps one chapter row of the MangaChapter table, tied to its Manga through a manga_id foreign
 * key. A chapter is built either from a JSON chapter object by populateFromJson or from a Cursor
 * row by fromCursor; Manga.populateFromJson sets the parent link itself after parsing. Chapters
 * sort by their order value through compareTo. toJson returns null instead of an object.
 */
package com.zalsavel.mangarock.android.lib.model;

import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import zalsavel.Marker;
import zalsavel.SerializableType;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = MangaChapter.TABLE_NAME)
public class MangaChapter implements SerializableType, Marker, Comparable<MangaChapter> {

    public static final String TABLE_NAME = "MangaChapter";
    public static final String MANGA_CHAPTER_ID_COLUMN = "_id";
    public static final String MANGA_ID_COLUMN = "manga_id";
    public static final String MANGA_CHAPTER_TITLE_COLUMN = "title";
    public static final String MANGA_CHAPTER_NUM_PAGES_COLUMN = "num_pages";
    public static final String MANGA_CHAPTER_ORDER_COLUMN = "chapter_order";
    public static final String MANGA_CHAPTER_READ_COLUMN = "read";

    @DatabaseField(columnName = MANGA_CHAPTER_ID_COLUMN, id = true)
    private int id;

    /**
     * foreignAutoRefresh loads the parent Manga on each query, and Manga in turn auto-refreshes
     * its MangaSource. Loading one chapter can therefore pull in both parents.
     */
    @DatabaseField(columnName = MANGA_ID_COLUMN, foreign = true, foreignAutoRefresh = true, index = true)
    private Manga manga;

    @DatabaseField(columnName = MANGA_CHAPTER_TITLE_COLUMN)
    private String title;

    @DatabaseField(columnName = MANGA_CHAPTER_NUM_PAGES_COLUMN)
    private int numPages;

    @DatabaseField(columnName = MANGA_CHAPTER_ORDER_COLUMN)
    private int order;

    /**
     * JSON parsing never sets this flag. Only fromCursor and setRead change it.
     */
    @DatabaseField(columnName = MANGA_CHAPTER_READ_COLUMN)
    private boolean isRead;

    @Override
    public MangaChapter fromJson(JSONObject json) throws JSONException {
        return populateFromJson(json);
    }

    public MangaChapter() { }

    public MangaChapter(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNumPages() {
        return numPages;
    }

    public void setNumPages(int numPages) {
        this.numPages = numPages;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Manga getManga() {
        return manga;
    }

    public void setManga(Manga manga) {
        this.manga = manga;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return null;
    }

    public MangaChapter populateFromJson(final JSONObject json) throws JSONException {
        // Page count and order are assigned before the required "cid" is read. If getInt throws,
        // the object is left partly filled. The other keys fall back to 0 or an empty title.
        setNumPages(json.optInt("total_pages"));
        setOrder(json.optInt("order"));
        setId(json.getInt("cid"));
        setTitle(json.optString("name"));
        return this;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        this.isRead = read;
    }

    public MangaChapter fromCursor(final Cursor cursor) {
        // fromCursor leaves manga unset, so getManga returns whatever the object held before.
        this.id = cursor.getInt(cursor.getColumnIndex(MANGA_CHAPTER_ID_COLUMN));
        this.title = cursor.getString(cursor.getColumnIndex(MANGA_CHAPTER_TITLE_COLUMN));
        this.order = cursor.getInt(cursor.getColumnIndex(MANGA_CHAPTER_ORDER_COLUMN));
        this.numPages = cursor.getInt(cursor.getColumnIndex(MANGA_CHAPTER_NUM_PAGES_COLUMN));
        // Only a stored value of exactly 1 counts as read, while Manga.fromCursor accepts any
        // value above zero for its flags.
        this.isRead = cursor.getInt(cursor.getColumnIndex(MANGA_CHAPTER_READ_COLUMN)) == 1;
        return this;
    }

    @Override
    public int compareTo(MangaChapter another) {
        // Compares with < and >, not subtraction, so extreme orders such as Integer.MIN_VALUE
        // cannot overflow. Chapters with equal order compare as 0 even when their ids differ, so a
        // TreeSet would keep only one of them.
        if (this.order < another.order) return -1;
        if (this.order > another.order) return 1;
        return 0;
    }
}
