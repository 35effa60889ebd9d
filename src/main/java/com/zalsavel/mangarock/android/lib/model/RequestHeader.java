/*
 * Stores one HTTP header name and value as its own row, linked to a DownloadTask through the
 * task_id foreign column, so each task's headers are separate rows. The id is generated by the
 * database on insert. fromCursor fills id, header and value from a Cursor row but leaves mTask
 * unset.
 */
package com.zalsavel.mangarock.android.lib.model;

import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalsavel.mangarock.android.lib.downloads.DownloadTask;

import zalsavel.SerializableType;

@DatabaseTable(tableName = RequestHeader.HEADERS_DB_TABLE)
public class RequestHeader implements SerializableType {

    public static final String HEADERS_DB_TABLE = "RequestHeader";

    public static final String COLUMN_TASK_ID = "task_id";
    public static final String COLUMN_HEADER  = "header";
    public static final String COLUMN_VALUE   = "value";

    /**
     * Local id of header
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * Network header
     */
    @DatabaseField(columnName = COLUMN_HEADER)
    public String header;

    /**
     * Network header value
     */
    @DatabaseField(columnName = COLUMN_VALUE)
    public String value;

    /**
     * Download task attached with this header
     */
    @DatabaseField(columnName = COLUMN_TASK_ID, foreign = true)
    public DownloadTask mTask;

    public RequestHeader() {
        super();
    }

    /**
     * id stays 0 and mTask stays null here, so mTask must be assigned before saving if the row is
     * to point at a task.
     */
    public RequestHeader(String _header, String _value) {
        header = _header;
        value = _value;
    }

    /**
     * The cursor must be on a row that has the "id", header and value columns, and mTask is not
     * restored from task_id.
     */
    public void fromCursor(Cursor cursor) {
        id     = cursor.getInt(cursor.getColumnIndex("id"));
        header = cursor.getString(cursor.getColumnIndex(COLUMN_HEADER));
        value  = cursor.getString(cursor.getColumnIndex(COLUMN_VALUE));
    }
}
