/*
 * Dialog OK handler for a synced entry on the chapter already open. It dismisses the dialog and
 * has the viewer's reader controller reopen that chapter. Only the start page comes from the
 * synced entry.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

final class RecentJumpListener implements DialogInterface.OnClickListener
{
    private final PhotoViewer viewer;

    private final RecentManga manga;

    private RecentJumpListener(PhotoViewer viewer, RecentManga manga)
    {
        this.viewer = viewer;
        this.manga = manga;
    }

    public static RecentJumpListener create(PhotoViewer viewer, RecentManga manga)
    {
        return new RecentJumpListener(viewer, manga);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // The page is the only value taken from the entry; the chapter id, manga, source id and
        // offline flag all come from the controller.
        final int startPage = manga.getCurrentPage();
        // Reopen the chapter currently in the reader at the synced page
        MangaReaderDownloader controller = viewer.readerController;
        int chapterId = controller.currentChapterInfo.getChapter().getId();
        Manga currentManga = controller.manga;
        int sourceId = controller.sourceId;
        // isNewTask is what is passed as openChapter's offline argument.
        boolean offline = controller.isNewTask;
        controller.manga = currentManga;
        controller.openChapter(chapterId, currentManga.getId(), sourceId, startPage, offline);
    }
}
