/*
 * Binds six view fields of the catalog chapter-list fragment to views looked up by id in the given
 * source, and clears the same six fields on unbind. Each lookup uses findRequiredView, so binding
 * fails if an id is absent from the layout, and the description string names the field in that
 * failure. Each found view is then cast to the type of its field. unbind nulls exactly the fields
 * that bind set, so the fragment keeps no references to views from a destroyed layout.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter._base;

import android.view.View;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.R;

public class BaseCatalogChapterListFragment$$ViewBinder<T extends BaseCatalogChapterListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The id is passed twice and the field description appears in both calls, so both the
        // lookup failure and the cast failure report which field and id were involved.
        target.mSwipeRefreshLayout = finder.castView((View) finder.findRequiredView(source, R.id.fragment_chapter_list_catalog_swipeRefreshLayout, "field 'mSwipeRefreshLayout'"), R.id.fragment_chapter_list_catalog_swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
        target.mRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.fragment_chapter_list_catalog_recyclerView, "field 'mRecyclerView'"), R.id.fragment_chapter_list_catalog_recyclerView, "field 'mRecyclerView'");
        target.mNoConnectionContainer = finder.castView((View) finder.findRequiredView(source, R.id.layout_no_connection_container, "field 'mNoConnectionContainer'"), R.id.layout_no_connection_container, "field 'mNoConnectionContainer'");
        target.mLoadingView = finder.castView((View) finder.findRequiredView(source, R.id.fragment_chapter_list_catalog_loadingProgressBar, "field 'mLoadingView'"), R.id.fragment_chapter_list_catalog_loadingProgressBar, "field 'mLoadingView'");
        target.mNoItemContainer = finder.castView((View) finder.findRequiredView(source, R.id.layout_no_item, "field 'mNoItemContainer'"), R.id.layout_no_item, "field 'mNoItemContainer'");
        target.mSectionIndexerSideBar = finder.castView((View) finder.findRequiredView(source, R.id.fragment_chapter_list_catalog_sectionIndexer, "field 'mSectionIndexerSideBar'"), R.id.fragment_chapter_list_catalog_sectionIndexer, "field 'mSectionIndexerSideBar'");
    }

    @Override
    public void unbind(T target) {
        // Order does not matter here; each field is simply dropped so the old view hierarchy can
        // be collected.
        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.mNoConnectionContainer = null;
        target.mLoadingView = null;
        target.mNoItemContainer = null;
        target.mSectionIndexerSideBar = null;
    }
}
