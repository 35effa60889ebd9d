/*
 * Dialog OK handler for a synced entry on a different chapter of the open manga. It dismisses the
 * dialog and asks the viewer's reader controller to open the entry's chapter at the entry's page.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

final class RecentResumeListener implements DialogInterface.OnClickListener
{
    private final PhotoViewer viewer;

    private final RecentManga manga;

    private RecentResumeListener(PhotoViewer viewer, RecentManga manga)
    {
        this.viewer = viewer;
        this.manga = manga;
    }

    public static RecentResumeListener create(PhotoViewer viewer, RecentManga manga)
    {
        return new RecentResumeListener(viewer, manga);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // The chapter and page come from the synced entry, while the manga id, source id and
        // offline flag are read from the controller.
        final int chapterId = manga.getChapId();
        final int startPage = manga.getCurrentPage();
        // Open the synced chapter at the synced page, keeping the reader's current manga and settings
        MangaReaderDownloader controller = viewer.readerController;
        Manga currentManga = controller.manga;
        int sourceId = controller.sourceId;
        // isNewTask fills openChapter's offline parameter, as in RecentJumpListener.
        boolean offline = controller.isNewTask;
        controller.manga = currentManga;
        controller.openChapter(chapterId, currentManga.getId(), sourceId, startPage, offline);
    }
}
