/*
 * A one-shot task that syncs mangas for the chosen manga source. It blocks until the sync emits.
 */
package com.zalsavel.mangarock.android.lib.tasks;

import com.j256.ormlite.table.DatabaseTable;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import zalsavel.MangaListPreferences;

@DatabaseTable(tableName = SyncMangasTask.TABLE_NAME)
public class SyncMangasTask extends ScheduledTask {

    public static final String TASK_TAG = "SyncMangasTask";

    private static final String TAG = "SyncMangasTask";

    /**
     * mRepeatAfter keeps the base value of -1, so the task does not repeat. mTimestamp stays 0, so
     * the task is ready as soon as it is checked.
     */
    public SyncMangasTask() {
        mTaskTag = TASK_TAG;
    }

    @Override
    public void execute() throws Exception {
        LOG.i(TAG, "Executing sync manga task");
        // A source of zero or less skips the sync, and the task still completes normally.
        if (MangaListPreferences.getMangaSource() > 0) {
            RepositoryManager.getInstance()
                    .getMangaRepository()
                    .syncMangas(MangaListPreferences.getMangaSource()).toBlocking().first();
        }
    }
}
