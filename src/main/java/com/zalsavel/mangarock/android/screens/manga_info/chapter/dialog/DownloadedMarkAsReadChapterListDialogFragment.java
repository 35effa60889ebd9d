package com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog;

import android.database.Cursor;
import android.os.Bundle;

import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.Collection;

import zalsavel.Callback;
import zalsavel.ChapterListCollectionSetter;
import zalsavel.DownloadedMarkAsReadErrorHandler;
import zalsavel.DownloadedMarkAsReadLoadErrorHandler;
import zalsavel.MainThreadTransformer;
import zalsavel.Observable;

/**
 * This is mark as read list dialog exclusively for downloaded chapters.
 */
public class DownloadedMarkAsReadChapterListDialogFragment extends MarkAsReadChapterListDialogFragment {

    public static DownloadedMarkAsReadChapterListDialogFragment newDownloadedInstance(int mangaId, boolean showNewIndicator) {
        Bundle      args     = new Bundle();
        DownloadedMarkAsReadChapterListDialogFragment fragment = new DownloadedMarkAsReadChapterListDialogFragment();
        args.putInt("manga-id", mangaId);
        args.putBoolean("show-new-indicator", showNewIndicator);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final void setupChapters() {
        Observable<Cursor> cursorObservable = RepositoryManager.getInstance().getChapterRepository().getDownloadedChapterCursor(mangaId, false);
        Observable boundCursor = (Observable) lifecycleTransformer().apply(cursorObservable);
        ((Observable) MainThreadTransformer.getInstance().apply(boundCursor))
                .subscribe((Callback<Cursor>) cursor -> swapCursor(cursor), DownloadedMarkAsReadErrorHandler.getInstance());

        if (showNewIndicator) {
            Observable<Collection<Integer>> selectedObservable = RepositoryManager.getInstance().getChapterRepository().getSelected(mangaId);
            Observable boundSelected = (Observable) lifecycleTransformer().apply(selectedObservable);
            ((Observable) MainThreadTransformer.getInstance().apply(boundSelected))
                    .subscribe(new ChapterListCollectionSetter(adapter), DownloadedMarkAsReadLoadErrorHandler.getInstance());
        }
    }

    public static void logDownloadedCursorLoadError(Throwable e) {
        logger.error(e, "Load data error");
    }

    public static void logDownloadedNewChaptersLoadError(Throwable e) {
        logger.error(e, "Load data error");
    }
}
