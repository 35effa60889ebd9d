/*
 * Maps one row of the SourceCategoryMap table, through ORMLite, to a source and a category id plus
 * an optional name. The source is stored as the foreign key column source_id.
 */
package com.zalsavel.mangarock.android.lib.controller.impl;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalsavel.mangarock.android.lib.model.MangaSource;

import zalsavel.SerializableType;

@DatabaseTable(tableName = "SourceCategoryMap")
public class SourceCategoryMap implements SerializableType {
    @DatabaseField(columnName = "source_id", foreign = true)
    private MangaSource source;
    @DatabaseField(columnName = "categoryId")
    private int categoryId;
    @DatabaseField(columnName = "categoryName")
    private String categoryName;

    /**
     * ORMLite needs this no-argument constructor to create objects when it reads rows; every field
     * then starts null or 0.
     */
    public SourceCategoryMap() {

    }

    /**
     * The category name stays null here until setCategoryName is called.
     */
    public SourceCategoryMap(MangaSource source, int categoryId) {
        this.source = source;
        this.setCategoryId(categoryId);
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * With foreign = true, ORMLite fills in only the id of the MangaSource it loads, which is all
     * this getter reads. It throws NullPointerException if no source was set.
     */
    public int getSourceId() {
        return source.getId();
    }

    public void setSource(MangaSource source) {
        this.source = source;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
