/*
 * Builds the catalog variant of the manga info screen: it supplies the info fragment and a catalog
 * chapter list for the inherited `mangaId`, and passes on the activity's `showNewIndicator` flag
 * so the list decides whether to mark new chapters.
 */
package com.zalsavel.mangarock.android.screens.manga_info;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.CatalogChapterListFragment;
import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;
import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;

/**
 * MangaInfo Screen
 * Catalog MangaInfo Screen
 */
public class CatalogMangaInfoActivity extends BaseMangaInfoActivity {
    @Override
    public final MangaInfoFragment createInfoFragment() {
        return MangaInfoFragment.newInstance(mangaId);
    }

    @Override
    public final BaseCatalogChapterListFragment createChapterListFragment() {
        return CatalogChapterListFragment.newInstance(mangaId, showNewIndicator);
    }
}
