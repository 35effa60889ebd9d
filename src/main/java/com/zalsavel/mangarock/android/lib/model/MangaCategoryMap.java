/*
 * Join row linking a Manga to a category id. ORMLite generates the row id on insert and stores the
 * manga as the manga_id foreign key.
 */
package com.zalsavel.mangarock.android.lib.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import zalsavel.SerializableType;

@DatabaseTable(tableName = MangaCategoryMap.TABLE_NAME)
public class MangaCategoryMap implements SerializableType {

    public static final String TABLE_NAME = "MangaCategoryMap";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CATEGORY_ID = "categoryId";
    public static final String COLUMN_MANGA_ID = "manga_id";

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = COLUMN_MANGA_ID, foreign = true)
    private Manga manga;

    /**
     * Without an explicit columnName, ORMLite uses the field name "categoryId", which matches
     * COLUMN_CATEGORY_ID.
     */
    @DatabaseField
    private int categoryId;

    public MangaCategoryMap() {

    }

    public MangaCategoryMap(final Manga manga, final int categoryId) {
        this.manga = manga;
        this.setCategoryId(categoryId);
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getMangaId() {
        // Requires manga to be set. After the no-arg constructor it is null, and this throws
        // NullPointerException.
        return manga.getId();
    }
}
