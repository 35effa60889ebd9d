/*
 * Records the last reading position in one manga (chapter, page, read time, names and thumbnail),
 * keyed by manga id so the table holds at most one row per manga. An instance can be built from an
 * Android Cursor over the table's columns, converted to and from a JSON shape with short keys, and
 * saved through the MangaDao returned by OrmliteMRCacheServiceImpl.peekInstance. Read time is kept
 * in milliseconds while the JSON carries seconds, so toParseJson divides by 1000 and
 * populateFromParseJson multiplies back.
 */
package com.zalsavel.mangarock.android.lib.model;

import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;

import zalsavel.MangaDao;
import zalsavel.OrmliteMRCacheServiceImpl;
import zalsavel.ParseModel;
import zalsavel.SerializableType;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = RecentManga.TABLE_NAME)
public class RecentManga implements SerializableType, ParseModel {

    private static final String TAG = "RecentManga";

    private final static ILogger LOG = Logger.getLogger();
    public static final String TABLE_NAME = "RecentManga";
    public static final String COLUMN_SOURCE_ID = "source_id";
    public static final String COLUMN_CHAP_ID = "chap_id";
    public static final String COLUMN_MANGA_ID = "_id";
    public static final String COLUMN_THUMBNAIL_URL = "thumbnail";
    public static final String COLUMN_CURRENT_PAGE = "current_page";
    public static final String COLUMN_MANGA_NAME = "manga_name";
    public static final String COLUMN_CHAP_NAME = "chap_name";
    public static final String COLUMN_READ_TIME = "read_time";

    /**
     * JSON keys differ from the column names. For example, the manga id is "mid" in JSON but "_id"
     * in the table.
     */
    public final static String PARSE_MANGA_ID_FIELD = "mid";
    public final static String PARSE_SOURCE_ID_FIELD = "msid";
    public final static String PARSE_CHAPTER_ID_FIELD = "cid";
    public final static String PARSE_MANGA_NAME_FIELD = "mname";
    public final static String PARSE_CHAPTER_NAME_FIELD = "cname";
    public final static String PARSE_READ_TIME_FIELD = "time";
    public final static String PARSE_THUMBNAIL_URL_FIELD = "thumbnail";
    public final static String PARSE_PAGE_NUMBER_FIELD = "pageno";


    /**
     * Primary key, so saving a second position for the same manga replaces the row rather than
     * adding one.
     */
    @DatabaseField(columnName = COLUMN_MANGA_ID, id = true)
    private int mangaId;
    @DatabaseField(columnName = COLUMN_MANGA_NAME)
    private String mangaName;
    @DatabaseField(columnName = COLUMN_THUMBNAIL_URL)
    private String thumbnailUrl;
    @DatabaseField(columnName = COLUMN_READ_TIME)
    private long readTime;
    @DatabaseField(columnName = COLUMN_SOURCE_ID)
    private int sourceId;
    @DatabaseField(columnName = COLUMN_CHAP_ID)
    private int chapId;
    @DatabaseField(columnName = COLUMN_CHAP_NAME)
    private String chapName;
    @DatabaseField(columnName = COLUMN_CURRENT_PAGE)
    private int currentPage;

    public RecentManga() {
    }

    @Override
    public RecentManga fromParseJson(JSONObject jsonObject) throws JSONException {
        return this.populateFromParseJson(jsonObject);
    }

    public int getMangaId() {
        return mangaId;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public String getMangaName() {
        return mangaName;
    }

    public void setMangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getChapId() {
        return chapId;
    }

    public void setChapId(int chapId) {
        this.chapId = chapId;
    }

    public String getChapName() {
        return chapName;
    }

    public void setChapName(String chapName) {
        this.chapName = chapName;
    }

    // convert from cursor
    public static RecentManga fromCursor(Cursor cursor) {
        // The cursor must be on a row that has every column listed. getColumnIndex returns -1 for
        // a missing column, which makes the following getter fail.
        RecentManga bkm = new RecentManga();
        bkm.setChapId(cursor.getInt(cursor.getColumnIndex(COLUMN_CHAP_ID)));
        bkm.setChapName(cursor.getString(cursor.getColumnIndex(COLUMN_CHAP_NAME)));
        bkm.setMangaId(cursor.getInt(cursor.getColumnIndex(COLUMN_MANGA_ID)));
        bkm.setMangaName(cursor.getString(cursor.getColumnIndex(COLUMN_MANGA_NAME)));
        bkm.setReadTime(cursor.getLong(cursor.getColumnIndex(COLUMN_READ_TIME)));
        bkm.setSourceId(cursor.getInt(cursor.getColumnIndex(COLUMN_SOURCE_ID)));
        bkm.setThumbnailUrl(cursor.getString(cursor.getColumnIndex(COLUMN_THUMBNAIL_URL)));
        bkm.setCurrentPage(cursor.getInt(cursor.getColumnIndex(COLUMN_CURRENT_PAGE)));
        return bkm;
    }

    public boolean save() {
        // peekInstance may yield null, and in that case nothing is saved and false is returned.
        // True only means save was called.
        MangaDao mangaDao = (MangaDao) OrmliteMRCacheServiceImpl.peekInstance();
        if (mangaDao != null) {
            mangaDao.save(this);
            return true;
        }
        return false;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public JSONObject toParseJson() throws JSONException {
        JSONObject readItem = new JSONObject();
        readItem.put(PARSE_CHAPTER_ID_FIELD, chapId);
        readItem.put(PARSE_MANGA_ID_FIELD, mangaId);
        readItem.put(PARSE_SOURCE_ID_FIELD, sourceId);
        readItem.put(PARSE_MANGA_NAME_FIELD, mangaName);
        readItem.put(PARSE_CHAPTER_NAME_FIELD, chapName);
        readItem.put(PARSE_PAGE_NUMBER_FIELD, currentPage);
        // read time is sent in seconds
        readItem.put(PARSE_READ_TIME_FIELD, readTime/1000);
        readItem.put(PARSE_THUMBNAIL_URL_FIELD, thumbnailUrl);
        return readItem;
    }

    public RecentManga populateFromParseJson(JSONObject jsonObject) throws JSONException {
        // Chapter id, manga id, source id, page number and time are required, because getInt and
        // getLong throw when they are missing. Names and thumbnail are optional and become "".
        this.setChapId(jsonObject.getInt(PARSE_CHAPTER_ID_FIELD));
        this.setMangaId(jsonObject.getInt(PARSE_MANGA_ID_FIELD));
        this.setSourceId(jsonObject.getInt(PARSE_SOURCE_ID_FIELD));
        // The JSON null check is needed because optString on a JSON null returns the text "null",
        // while a key that is simply absent yields "".
        this.setMangaName(jsonObject != null && !JSONObject.NULL.equals(jsonObject.opt(PARSE_MANGA_NAME_FIELD)) ? jsonObject.optString(PARSE_MANGA_NAME_FIELD) : "");
        this.setChapName(jsonObject != null && !JSONObject.NULL.equals(jsonObject.opt(PARSE_CHAPTER_NAME_FIELD)) ? jsonObject.optString(PARSE_CHAPTER_NAME_FIELD) : "");
        this.setCurrentPage(jsonObject.getInt(PARSE_PAGE_NUMBER_FIELD));
        // Seconds back to milliseconds, e.g. 12345 becomes 12345000.
        this.setReadTime(jsonObject.getLong(PARSE_READ_TIME_FIELD) * 1000);
        this.setThumbnailUrl(jsonObject != null && !JSONObject.NULL.equals(jsonObject.opt(PARSE_THUMBNAIL_URL_FIELD)) ? jsonObject.optString(PARSE_THUMBNAIL_URL_FIELD) : "");
        return this;
    }

    /**
     * Compares only manga id, chapter id and page, ignoring names, source, time and thumbnail. As
     * an overload taking RecentManga, it runs only when called with that static type, and
     * equals(Object) is unchanged.
     */
    public boolean equals(RecentManga o) {
        return this.mangaId == o.getMangaId() && this.chapId == o.getChapId() && this.currentPage == o.getCurrentPage();
    }
}
