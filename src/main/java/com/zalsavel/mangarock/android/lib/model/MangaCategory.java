package com.zalsavel.mangarock.android.lib.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import zalsavel.SerializableType;

/**
 * A genre a source offers (id and name from the source's "categories" object).
 */
@DatabaseTable(tableName = MangaCategory.TABLE_NAME)
public class MangaCategory implements SerializableType {
    public static final String TABLE_NAME = "MangaCategory";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";

    @DatabaseField(columnName = COLUMN_ID, id = true)
    private int id;

    @DatabaseField(columnName = COLUMN_NAME)
    private String name;

    /**
     * ORMLite builds rows read from the table with this constructor.
     */
    public MangaCategory() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
