/*
 * Reacts when chapters are marked read or unread in the mark-as-read dialog by having the
 * downloaded-manga info activity reload its chapters.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.DownloadedMangaInfoActivity;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.MarkAsReadChapterListDialogFragment;

import java.util.Collection;

public final class DownloadedMangaSelectionListener implements MarkAsReadChapterListDialogFragment.SelectionCallback {
    private final DownloadedMangaInfoActivity activity;

    public DownloadedMangaSelectionListener(DownloadedMangaInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChaptersMarked(Collection collection, boolean read) {
        // The chapters and the flag that were passed are ignored, so any marking triggers a full
        // reload.
        activity.reloadChapters();
    }
}
