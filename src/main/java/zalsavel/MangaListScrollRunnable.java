/*
 * Runnable that restores a list fragment's scroll position, reading its scrollPosition and
 * scrollOffset fields when run, not when built; the cast requires a LinearLayoutManager.
 */
package zalsavel;

import android.support.v7.widget.LinearLayoutManager;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaListFragment;

public final class MangaListScrollRunnable implements Runnable {

    private final BaseMangaListFragment fragment;

    public MangaListScrollRunnable(BaseMangaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ((LinearLayoutManager)fragment.mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(fragment.scrollPosition, fragment.scrollOffset);
    }
}
