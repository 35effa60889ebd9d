/*
 * Builds the filter adapter for the all-manga list. Its initial state comes from the sort option
 * and filter mode saved in MangaListPreferences; the rest of the screen's behaviour comes from
 * BaseFilterFragment.
 */
package com.zalsavel.mangarock.android.screens.filter;

import com.zalsavel.mangarock.android.screens.filter.adapter.NormalHolder;

import zalsavel.MangaListPreferences;
import zalsavel.FilterAdapter;

public class AllMangaFilterFragment extends BaseFilterFragment {
    public static AllMangaFilterFragment newInstance() {
        return new AllMangaFilterFragment();
    }

    @Override
    protected final FilterAdapter createAdapter() {
        NormalHolder.FilterState filterState = new NormalHolder.FilterState();
        filterState.sortOption = MangaListPreferences.getMangaSortBy();
        filterState.status = MangaListPreferences.getFilterMode();
        return new FilterAdapter(getContext(), 1, filterState, this);
    }
}
