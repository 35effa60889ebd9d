/*
 * Shows the chapters of a manga that have been downloaded. Its factory always turns the
 * new-chapter indicator off. The cursor comes from the downloaded-chapter query. When no items are
 * left, the fragment finishes its activity with result code 103 instead of showing an empty view,
 * and the delete item is made visible in the options menu.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;

import rx.Observable;
import zalsavel.TagLogger;
import zalsavel.R;

/**
 * Downloaded chapter list screen
 */
public class DownloadedChapterListFragment extends BaseCatalogChapterListFragment {
    private static final TagLogger logger = TagLogger.builder().tag("CHAPTER").build();

    public static DownloadedChapterListFragment newInstance(int mangaId) {
        DownloadedChapterListFragment fragment = new DownloadedChapterListFragment();
        Bundle args = new Bundle();
        args.putInt("manga-id", mangaId);
        // Always false here, so downloaded lists never show new-chapter markers.
        args.putBoolean("show-new-indicator", false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem deleteMode = menu.findItem(R.id.delete);
        // The delete item is shown only if the inflated menu contains it; a missing item is
        // ignored.
        if (deleteMode != null)
            deleteMode.setVisible(true);
    }

    @Override
    protected final Observable<Cursor> loadCursor() {
        return RepositoryManager.getInstance().getChapterRepository().getDownloadedChapterCursor(mangaId, false);
    }

    @Override
    protected final void showNoItemView() {
        // The result code is set before `finish`, so the calling screen receives it when this one
        // closes.
        getActivity().setResult(103);
        getActivity().finish();
    }

    @Override
    protected final void onCursorLoaded(final Cursor cursor) {
        swapCursor(cursor);
    }

    @Override
    protected final View createNoItemView(FrameLayout root) {
        return LayoutInflater.from(getContext()).inflate(R.layout.chapter_list_empty, root, false);
    }
}
