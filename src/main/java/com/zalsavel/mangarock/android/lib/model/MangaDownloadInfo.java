/*
 * Maps one row of MangaDownloadInfo, keyed by manga id, holding a copy of the manga's name,
 * thumbnail URL and chapter count plus a last-read timestamp. The four copied fields are public
 * and set together by the four-argument constructor. lastRead is private and changes only through
 * setLastRead. The no-arg constructor leaves every field at its default.
 */
package com.zalsavel.mangarock.android.lib.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import zalsavel.SerializableType;

@DatabaseTable(tableName = MangaDownloadInfo.TABLE_NAME)
public class MangaDownloadInfo implements SerializableType {
    public static final String TABLE_NAME = "MangaDownloadInfo";
    public static final String COLUMN_MANGA_ID = "manga_id";
    public static final String COLUMN_MANGA_NAME = "manga_name";
    public static final String COLUMN_THUMBNAIL_URL = "thumbnailUrl";
    public static final String COLUMN_TOTAL_CHAPTERS = "total_chapters";
    public static final String COLUMN_LAST_READ = "last_read";

    /**
     * The manga id is the primary key, so the table holds at most one row per manga.
     */
    @DatabaseField(columnName = COLUMN_MANGA_ID, id = true)
    public int mangaId;
    @DatabaseField(columnName = COLUMN_MANGA_NAME)
    public String mangaName;
    @DatabaseField(columnName = COLUMN_THUMBNAIL_URL)
    public String thumbnailUrl;
    @DatabaseField(columnName = COLUMN_TOTAL_CHAPTERS)
    public int totalChapters;

    @DatabaseField(columnName = COLUMN_LAST_READ)
    private long lastRead;

    public MangaDownloadInfo() {
    }

    public MangaDownloadInfo(int mangaId, String mangaName, String thumbnailUrl, int totalChapters) {
        this.mangaId = mangaId;
        this.mangaName = mangaName;
        this.thumbnailUrl = thumbnailUrl;
        this.totalChapters = totalChapters;
    }

    public long getLastRead() {
        return lastRead;
    }

    public void setLastRead(long lastRead) {
        this.lastRead = lastRead;
    }
}
