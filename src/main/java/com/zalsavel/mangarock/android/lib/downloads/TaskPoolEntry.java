/*
 * Stores one row per task the reader tracks, keyed by the task id so a task has at most one entry.
 * The persisted, canceled and paused flags record what the reader did with it.
 */
package com.zalsavel.mangarock.android.lib.downloads;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import zalsavel.SerializableType;

/**
 * A download task the reader started or reused for a chapter, kept so the reader can pause,
 * lower or cancel it when the chapter is left. Keyed by the task id.
 */
@DatabaseTable(tableName = TaskPoolEntry.TABLE_NAME)
public class TaskPoolEntry implements SerializableType {
    public static final String TABLE_NAME = "TaskPoolEntry";
    public static final String COLUMN_TASK_ID = "task_id";
    public static final String COLUMN_PERSISTED = "persisted";
    public static final String COLUMN_CANCELED = "canceled";
    public static final String COLUMN_PAUSED = "paused";

    /**
     * id = true makes the caller-supplied task id the primary key, not a generated one, so a
     * second entry for the same task collides with the first.
     */
    @DatabaseField(columnName = COLUMN_TASK_ID, id = true)
    public long taskId;

    /**
     * The task is a download the user keeps, so leaving the reader must not delete it.
     */
    @DatabaseField(columnName = COLUMN_PERSISTED)
    public boolean persisted;

    @DatabaseField(columnName = COLUMN_CANCELED)
    public boolean isCanceled;

    @DatabaseField(columnName = COLUMN_PAUSED)
    public boolean isPaused;

    /**
     * ORMLite builds rows read from the table with this constructor.
     */
    public TaskPoolEntry() {
    }

    /**
     * The canceled and paused flags start false; only the task id and the keep flag are given.
     */
    public TaskPoolEntry(long taskId, boolean persisted) {
        this.taskId = taskId;
        this.persisted = persisted;
    }
}
