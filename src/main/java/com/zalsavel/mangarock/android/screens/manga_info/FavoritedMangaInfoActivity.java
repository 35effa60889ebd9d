/*
 * Builds the manga info screen for a favorited manga. It supplies a chapter list that always shows
 * new-chapter markers and reports favorited mode to the base activity. Once the manga info loads,
 * the new chapter ids it carries are preselected in the chapter list. The manga action offers to
 * unfavorite instead of opening info.
 */
package com.zalsavel.mangarock.android.screens.manga_info;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.wrapper.MangaInfoWrapper;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.FavoritedChapterListFragment;
import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;
import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;

import zalsavel.MangaDialogs;

/**
 * MangaInfo Screen
 * Favorited MangaInfo Screen
 */
public class FavoritedMangaInfoActivity extends BaseMangaInfoActivity {
    @Override
    public final MangaInfoFragment createInfoFragment() {
        return MangaInfoFragment.newInstance(mangaId);
    }

    @Override
    public final BaseCatalogChapterListFragment createChapterListFragment() {
        return FavoritedChapterListFragment.newInstance(mangaId);
    }

    @Override
    protected final boolean isFavoritedMode() {
        return true;
    }

    @Override
    protected final void onMangaInfoLoaded(MangaInfoWrapper mangaInfoWrapper) {
        // The base handling runs first, so the screen is filled before the chapter list is
        // changed.
        super.onMangaInfoLoaded(mangaInfoWrapper);

        // The ids are applied only when the wrapper is not flagged as not updated; otherwise the
        // list keeps its current selection.
        if (!mangaInfoWrapper.isNotUpdated)
            chapterListHolder.getCatalogFragment().setSelectedIds(mangaInfoWrapper.newChapterIds);
    }

    @Override
    protected final void openMangaInfo(Manga manga) {
        MangaDialogs.showUnfavoriteDialog(this, manga.getId());
    }
}
