/*
 * Mark-as-read dialog that lists only downloaded chapters: it overrides setupChapters to load the
 * downloaded-chapter cursor and inherits the menu handling and the marking from
 * MarkAsReadChapterListDialogFragment. New-chapter ids are loaded only when the indicator flag is
 * set.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog;

import android.database.Cursor;
import android.os.Bundle;

import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.Collection;

import rx.functions.Action1;
import zalsavel.ChapterListCollectionSetter;
import zalsavel.DownloadedMarkAsReadErrorHandler;
import zalsavel.DownloadedMarkAsReadLoadErrorHandler;
import zalsavel.SchedulerTransformers;
import rx.Observable;

/**
 * This is mark as read list dialog exclusively for downloaded chapters.
 */
public class DownloadedMarkAsReadChapterListDialogFragment extends MarkAsReadChapterListDialogFragment {

    /**
     * A separate factory is needed because the inherited newInstance builds the parent class; the
     * argument keys are the same.
     */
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
        // Each emitted cursor replaces the adapter's data, so the list follows changes to the
        // downloaded chapters.
        Observable<Cursor> cursorObservable = RepositoryManager.getInstance().getChapterRepository().getDownloadedChapterCursor(mangaId, false);
        Observable boundCursor = (Observable) this.<Cursor>bindToLifecycle().call(cursorObservable);
        ((Observable) SchedulerTransformers.mainThread().call(boundCursor))
                .subscribe((Action1<Cursor>) cursor -> swapCursor(cursor), DownloadedMarkAsReadErrorHandler.getInstance());

        // Without the indicator, no new-chapter ids are loaded and ChapterListCollectionSetter is
        // never subscribed.
        if (showNewIndicator) {
            Observable<Collection<Integer>> selectedObservable = RepositoryManager.getInstance().getChapterRepository().getFavoriteNewChapterIds(mangaId);
            Observable boundSelected = (Observable) this.<Collection<Integer>>bindToLifecycle().call(selectedObservable);
            ((Observable) SchedulerTransformers.mainThread().call(boundSelected))
                    .subscribe(new ChapterListCollectionSetter(adapter), DownloadedMarkAsReadLoadErrorHandler.getInstance());
        }
    }

    /**
     * Logging helpers for the two loads above; both log the same message.
     */
    public static void logDownloadedCursorLoadError(Throwable e) {
        logger.error(e, "Load data error");
    }

    public static void logDownloadedNewChaptersLoadError(Throwable e) {
        logger.error(e, "Load data error");
    }
}
