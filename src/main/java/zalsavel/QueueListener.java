/*
 * Defers every download task whose mMangaId differs from the id given to the constructor, so only
 * that one manga's tasks pass.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.downloads.DownloadTask;

/**
 * Set on the download queue while the reader shows a manga: the queue and its task cursors keep
 * to the tasks of that manga, and the others are held back.
 */
public class QueueListener implements CursorQuery {
    /**
     * Id of the manga the reader shows.
     */
    public final int id;

    public QueueListener(int mangaId) {
        this.id = mangaId;
    }

    /**
     * Tasks of other mangas wait until the reader is left.
     */
    public boolean shouldDefer(DownloadTask task) {
        return task.mMangaId != id;
    }
}
