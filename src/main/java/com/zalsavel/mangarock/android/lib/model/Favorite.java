/*
 * Persists a favorited manga as an ORMLite row in the Favorites table, keyed by manga id. It
 * converts from a Manga snapshot through the constructor and from an Android Cursor through
 * fromCursor. It also converts to and from the short-keyed JSON of toParseJson and fromParseJson.
 * COLUMN_ constants name the table columns and PARSE_ constants name the JSON keys. Only the
 * author, ids, name and thumbnail travel through the JSON; sync time, new-chapter data and
 * last-read time stay local.
 */
package com.zalsavel.mangarock.android.lib.model;

import android.database.Cursor;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

import zalsavel.ParseModel;
import zalsavel.SerializableType;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = Favorite.TABLE_NAME)
public class Favorite implements SerializableType, ParseModel {
    public static final String TABLE_NAME = "Favorites";

	public static final String COLUMN_AUTHOR = "author";
	public static final String COLUMN_LAST_SYNC = "last_sync";
	public static final String COLUMN_NUM_NEW_CHAPTERS = "num_new_chapters";
	public static final String COLUMN_MANGA_NAME = "manga_name";
	public static final String COLUMN_THUMBNAIL_URL = "thumbnailUrl";
	public static final String COLUMN_SOURCE_ID = "source_id";
    public static final String COLUMN_NEW_CHAPTERS = "new_chapters";
    public static final String COLUMN_MANGA_ID = "manga_id";
    public static final String COLUMN_LAST_READ = "last_read";

    public static final String PARSE_MANGA_ID_FIELD = "mid";
    public static final String PARSE_SOURCE_ID_FIELD = "msid";
    public static final String PARSE_MANGA_NAME_FIELD = "mname";
    public static final String PARSE_THUMBNAIL_URL_FIELD = "thumbnail";
    public static final String PARSE_AUTHOR_FIELD = "author";

    @DatabaseField(columnName = COLUMN_SOURCE_ID)
    private int sourceId;

	/**
	 * The manga id is the primary key, so each manga has at most one favorite row, and saving the
	 * same id again targets that row.
	 */
	@DatabaseField(columnName = COLUMN_MANGA_ID, id = true)
	private int mangaId;

	@DatabaseField(columnName = COLUMN_MANGA_NAME)
	private String mangaName;

	@DatabaseField(columnName = COLUMN_AUTHOR)
	private String author;

	@DatabaseField(columnName = COLUMN_THUMBNAIL_URL)
	private String thumbnailUrl;
	
	@DatabaseField(columnName = COLUMN_LAST_SYNC)
	private long lastSync;	

	/**
	 * Starts at 0 until a sync or a cursor sets it.
	 */
	@DatabaseField(columnName = COLUMN_NUM_NEW_CHAPTERS)
	private int numNewChapters = 0;

    /**
     * Stored as a serialized Java object in one column. That is why the field has the concrete
     * ArrayList type, which is Serializable, rather than List.
     */
    @DatabaseField(columnName = COLUMN_NEW_CHAPTERS, dataType = DataType.SERIALIZABLE)
    private ArrayList<Integer> newChapters;

    @DatabaseField(columnName = COLUMN_LAST_READ)
    private long lastRead;

    /**
     * ORMLite needs a no-argument constructor to create instances when it reads rows.
     */
    public Favorite() {

    }

    public Favorite(Manga manga) {
        // A manga without a source is stored with sourceId 0.
        this.sourceId = manga.getSource() != null ? manga.getSource().getId() : 0;
        this.mangaId = manga.getId();
        this.mangaName = manga.getName();
        this.author = manga.getAuthor();
        // The manga's last update time becomes the initial lastSync. newChapters, numNewChapters
        // and lastRead keep their defaults.
        this.lastSync = manga.getLastUpdate();
        this.thumbnailUrl = manga.getThumbnailUrl();
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

	public int getMangaId() {
		return mangaId;
	}

	public void setMangaId(int mangaId) {
		this.mangaId = mangaId;
	}

	public Favorite fromCursor(Cursor cursor) {
		// manga_id and source_id are read unconditionally. The later columns are read only when
		// the cursor includes them, so a narrower projection keeps the current values of those
		// fields.
		mangaId = cursor.getInt(cursor.getColumnIndex(COLUMN_MANGA_ID));
		sourceId = cursor.getInt(cursor.getColumnIndex(COLUMN_SOURCE_ID));
        int index = cursor.getColumnIndex(COLUMN_LAST_SYNC);
        if (index >= 0) {
            lastSync = cursor.getLong(index);
        }
        index = cursor.getColumnIndex(COLUMN_NUM_NEW_CHAPTERS);
        if (index >= 0) {
            numNewChapters = cursor.getInt(index);
        }
		index = cursor.getColumnIndex(COLUMN_MANGA_NAME);
        if (index >= 0) {
            mangaName = cursor.getString(index);
        }
		index = cursor.getColumnIndex(COLUMN_AUTHOR);
        if (index >= 0) {
            author = cursor.getString(index);
        }
		index = cursor.getColumnIndex(COLUMN_THUMBNAIL_URL);
        if (index >= 0) {
            thumbnailUrl = cursor.getString(index);
        }
        // new_chapters is never read here; newChapters keeps its current value.
        index = cursor.getColumnIndex(COLUMN_LAST_READ);
        if (index >= 0) {
            lastRead = cursor.getLong(index);
        }
		return this;
	}

	public long getLastSync() {
		return lastSync;
	}

	public void setLastSync(long lastSync) {
		this.lastSync = lastSync;
	}

	public String getMangaName() {
		return mangaName;
	}

	public void setMangaName(String mangaName) {
		this.mangaName = mangaName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getNumNewChapters() {
		return numNewChapters;
	}

	public void setNumNewChapters(int numNewChapters) {
		this.numNewChapters = numNewChapters;
	}

    public ArrayList<Integer> getNewChapters() {
        return newChapters;
    }

    public void setNewChapters(ArrayList<Integer> newChapters) {
        this.newChapters = newChapters;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public long getLastRead() {
        return lastRead;
    }

    public void setLastRead(long lastRead) {
        this.lastRead = lastRead;
    }

    /**
     * For example, mangaId 42 and sourceId 3 give {"mid":42,"msid":3,...}. The entries that are
     * not built here stay out of the JSON.
     */
    public JSONObject toParseJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put(PARSE_AUTHOR_FIELD, this.author);
        json.put(PARSE_MANGA_ID_FIELD, this.mangaId);
        json.put(PARSE_SOURCE_ID_FIELD, this.sourceId);
        json.put(PARSE_MANGA_NAME_FIELD, this.mangaName);
        json.put(PARSE_THUMBNAIL_URL_FIELD, this.thumbnailUrl);

        return json;
    }

    public Favorite fromParseJson(JSONObject jsonObject) throws JSONException {
        // Delegates all parsing to fromParseJson_2.
        return fromParseJson_2(jsonObject);
    }

    /**
     * Reads the Parse fields; missing or null text fields become empty strings.
     */
    public Favorite fromParseJson_2(JSONObject object) throws JSONException {
        setAuthor(object != null && !JSONObject.NULL.equals(object.opt(PARSE_AUTHOR_FIELD)) ? object.optString(PARSE_AUTHOR_FIELD) : "");
        // mid and msid are required; getInt throws JSONException when a key is absent or cannot be
        // read as a number.
        setMangaId(object.getInt(PARSE_MANGA_ID_FIELD));
        setSourceId(object.getInt(PARSE_SOURCE_ID_FIELD));
        setMangaName(object != null && !JSONObject.NULL.equals(object.opt(PARSE_MANGA_NAME_FIELD)) ? object.optString(PARSE_MANGA_NAME_FIELD) : "");
        setThumbnailUrl(object != null && !JSONObject.NULL.equals(object.opt(PARSE_THUMBNAIL_URL_FIELD)) ? object.optString(PARSE_THUMBNAIL_URL_FIELD) : "");

        // Returns this instance. lastSync, numNewChapters, newChapters and lastRead keep the
        // values they had before the call.
        return this;
    }
}
