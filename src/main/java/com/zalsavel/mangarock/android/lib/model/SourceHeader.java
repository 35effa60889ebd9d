/*
 * A header key and value tied to a MangaSource through the source_id foreign column, with a
 * database-generated id. Instances are created either empty for ORMLite or with source, key and
 * value together. Getters and setters cover those three fields but not id.
 */
package com.zalsavel.mangarock.android.lib.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import zalsavel.SerializableType;

@DatabaseTable(tableName = SourceHeader.TABLE_NAME)
public class SourceHeader implements SerializableType {
    public final static String TABLE_NAME = "SourceHeader";

    public final static String COLUMN_SOURCE_ID = "source_id";
    public final static String COLUMN_HEADER_KEY = "key";
    public final static String COLUMN_HEADER_VALUE = "value";

    /**
     * No columnName is given, so ORMLite names the column after the field, "id".
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Only the source's id is stored in source_id. On a loaded row ORMLite fills just that id in
     * the MangaSource, since foreignAutoRefresh is not set.
     */
    @DatabaseField(columnName = COLUMN_SOURCE_ID, foreign = true)
    private MangaSource source;
    @DatabaseField(columnName = COLUMN_HEADER_KEY)
    private String key;
    @DatabaseField(columnName = COLUMN_HEADER_VALUE)
    private String value;

    public SourceHeader() {
    }

    public SourceHeader(MangaSource source, String key, String value) {
        this.source = source;
        this.key = key;
        this.value = value;
    }

    public MangaSource getSource() {
        return source;
    }

    public void setSource(MangaSource source) {
        this.source = source;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
