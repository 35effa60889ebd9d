/*
 * Builds the manga info screen for a downloaded manga on top of the shared base activity. It
 * supplies a chapter list of downloaded chapters and reports downloaded mode to the base. A
 * negative chapter index opens the reader at the first chapter. The manga action shows a
 * delete-download dialog in place of the info screen. Its own mark-as-read dialog reports
 * selections through a downloaded-specific listener, and `reloadChapters` lets that flow refresh
 * the list.
 */
package com.zalsavel.mangarock.android.screens.manga_info;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.DownloadedChapterListFragment;
import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadedMarkAsReadChapterListDialogFragment;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.MarkAsReadChapterListDialogFragment;
import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;

import zalsavel.DownloadedMangaSelectionListener;
import zalsavel.MangaDialogs;
import zalsavel.ReaderLauncher;

/**
 * MangaInfo Screen
 * Downloaded MangaInfo Screen
 */
public class DownloadedMangaInfoActivity extends BaseMangaInfoActivity {
    @Override
    public final void onChapterItemAction(int mangaId, int chapterIndex) {
        // A negative index means no particular chapter, so the reader opens the manga's first
        // chapter; any index of zero or more uses the base handling.
        if (chapterIndex < 0)
            ReaderLauncher.openFirstChapter(this, mangaId);
        else super.onChapterItemAction(mangaId, chapterIndex);
    }

    @Override
    public final MangaInfoFragment createInfoFragment() {
        return MangaInfoFragment.newInstance(mangaId);
    }

    @Override
    public final BaseCatalogChapterListFragment createChapterListFragment() {
        return DownloadedChapterListFragment.newInstance(mangaId);
    }

    @Override
    protected final void openMangaInfo(Manga manga) {
        // Here the manga action asks whether to delete the download instead of opening another
        // info screen.
        MangaDialogs.showDeleteDownloadDialog(this, manga.getId());
    }

    @Override
    protected final boolean isDownloadedMode() {
        return true;
    }

    @Override
    public final void showMarkAsReadDialog(int mangaId) {
        MarkAsReadChapterListDialogFragment fragment = DownloadedMarkAsReadChapterListDialogFragment.newInstance(mangaId, showNewIndicator);
        // The listener gets this activity, so selections made in the dialog can act on the screen,
        // for example through `reloadChapters`.
        fragment.selectionCallback = new DownloadedMangaSelectionListener(this);
        fragment.show(getSupportFragmentManager(), "MarkAsReadChapterListDialogFragment");
    }

    public final void reloadChapters() {
        // Reloads whatever catalog fragment the holder currently keeps, so the list re-reads
        // downloaded chapters after a change.
        chapterListHolder.getCatalogFragment().reload();
    }
}
