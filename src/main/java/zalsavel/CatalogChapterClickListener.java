/*
 * Handles view clicks for a chapter-list fragment. The static factory of binds the fragment, and
 * each click asks the fragment's listener to refresh.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;

public final class CatalogChapterClickListener implements View.OnClickListener {
    private final BaseCatalogChapterListFragment fragment;

    private CatalogChapterClickListener(BaseCatalogChapterListFragment fragment) {
        this.fragment = fragment;
    }

    public static CatalogChapterClickListener of(BaseCatalogChapterListFragment fragment) {
        return new CatalogChapterClickListener(fragment);
    }

    @Override
    public final void onClick(View view) {
        // The listener field is read at click time, not when the listener is built, so it must be
        // set by the first click or this throws NullPointerException.
        fragment.listener.onRefresh();
    }
}
