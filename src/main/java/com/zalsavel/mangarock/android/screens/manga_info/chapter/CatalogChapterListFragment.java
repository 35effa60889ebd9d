/*
 * Shows the chapter list of a catalog manga. `newInstance` packs the manga id and the
 * new-indicator flag into the fragment arguments. When the flag is set, `loadCursor` starts a
 * separate lifecycle-bound subscription that feeds new chapter ids into `setSelectedIds`, with
 * errors going to the catalog error handler. It then returns the chapter cursor observable, and
 * the loaded cursor is swapped into the list. The two results arrive in no fixed order, so the new
 * ids may be set before or after the cursor.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;

import java.util.Collection;

import zalsavel.CatalogChapterErrorHandler;
import rx.Observable;
import zalsavel.TagLogger;
import zalsavel.SchedulerTransformers;
import zalsavel.R;

/**
 * CatalogChapterListFragment screen
 * List of chapter fragment
 */
public class CatalogChapterListFragment extends BaseCatalogChapterListFragment {
    private static final TagLogger logger = TagLogger.builder().tag("CHAPTER").build();

    public static CatalogChapterListFragment newInstance(int mangaId, boolean showNewIndicator) {
        CatalogChapterListFragment fragment = new CatalogChapterListFragment();
        Bundle args = new Bundle();
        // These keys carry the manga id and the flag in the fragment arguments.
        args.putInt("manga-id", mangaId);
        args.putBoolean("show-new-indicator", showNewIndicator);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final Observable<Cursor> loadCursor() {
        // Without the indicator flag no new-id query is made, and only the cursor is loaded.
        if (showNewIndicator) {
            Observable<Collection<Integer>> newChapterIds = RepositoryManager.getInstance().getChapterRepository().getNewChapterIds(mangaId);
            // Binding to the lifecycle ties the subscription to this fragment's lifecycle.
            Observable<Collection<Integer>> boundIds = (Observable<Collection<Integer>>) this.<Collection<Integer>>bindToLifecycle().call(newChapterIds);
            ((Observable<Collection<Integer>>) SchedulerTransformers.<Collection<Integer>>applySchedulers().call(boundIds))
                .subscribe(this::setSelectedIds, CatalogChapterErrorHandler.getInstance());
        }

        return RepositoryManager.getInstance().getChapterRepository().getChapterCursor(mangaId, false);
    }

    /**
     * Static error logging under the shared "CHAPTER" tag.
     */
    public static void logLoadError(Throwable error) {
        logger.error(error, "Load data error");
    }

    @Override
    protected final void onCursorLoaded(Cursor cursor) {
        swapCursor(cursor);
    }

    @Override
    protected final View createNoItemView(FrameLayout root) {
        return LayoutInflater.from(getContext()).inflate(R.layout.chapter_list_empty, root, false);
    }
}
