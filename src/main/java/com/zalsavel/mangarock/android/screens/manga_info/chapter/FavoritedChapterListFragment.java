/*
 * Shows the chapter list of a favorited manga. Its factory always turns the new-chapter indicator
 * on. `loadCursor` then always queries the favorite-specific new chapter ids through a
 * lifecycle-bound subscription into `setSelectedIds`, with errors going to the favorited error
 * handler. It also returns the same chapter cursor query the catalog list uses. The ids and the
 * cursor arrive independently, in no fixed order.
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

import zalsavel.FavoritedChapterErrorHandler;
import rx.Observable;
import zalsavel.TagLogger;
import zalsavel.SchedulerTransformers;
import zalsavel.R;

/**
 * FavoritedChapterListFragment screen
 * List of chapter fragment
 */
public class FavoritedChapterListFragment extends BaseCatalogChapterListFragment {
    private static final TagLogger logger = TagLogger.builder().tag("CHAPTER").build();

    public static FavoritedChapterListFragment newInstance(int mangaId) {
        FavoritedChapterListFragment fragment = new FavoritedChapterListFragment();
        Bundle args = new Bundle();
        args.putInt("manga-id", mangaId);
        // Always true, so `loadCursor` always asks for new chapter ids when it is created through
        // this factory.
        args.putBoolean("show-new-indicator", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final Observable<Cursor> loadCursor() {
        if (showNewIndicator) {
            // Unlike the catalog list, this uses the favorite-specific query for new chapter ids.
            Observable<Collection<Integer>> newChapterIds = RepositoryManager.getInstance().getChapterRepository().getFavoriteNewChapterIds(mangaId);
            Observable<Collection<Integer>> boundIds = (Observable<Collection<Integer>>) this.<Collection<Integer>>bindToLifecycle().call(newChapterIds);
            ((Observable<Collection<Integer>>) SchedulerTransformers.<Collection<Integer>>applySchedulers().call(boundIds))
                .subscribe(this::setSelectedIds, FavoritedChapterErrorHandler.getInstance());
        }

        return RepositoryManager.getInstance().getChapterRepository().getChapterCursor(mangaId, false);
    }

    /**
     * Static error logging under the "CHAPTER" tag.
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
