/*
 * Reads searchQuery from its arguments in onCreate, loads a Cursor through the repository's cursor
 * query, and passes it with its section list to onDataLoaded of BaseMangaGridFragment. The base
 * grid then asks createAdapter for a SourceSearchAdapter. The fragment registers itself as that
 * adapter's listener, so item, thumbnail and footer clicks come back to onItemClicked, onItemClick
 * and onClick. menuHelper is created with the view and dismissed on a configuration change.
 */
package com.zalsavel.mangarock.android.screens.search_across;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;
import com.zalsavel.mangarock.android.screens.settings.source_to_search.SelectSearchingSourcesActivity;

import java.util.List;

import rx.Observable;
import zalsavel.CrossSearchProvider;
import zalsavel.CursorAdapterBase;
import zalsavel.MangaPopupMenu;
import zalsavel.SearchItemThumbnailListener;
import zalsavel.SearchMangaClickListener;
import zalsavel.SectionItem;
import zalsavel.SourceSearchAdapter;

/**
 * Searches all the sources chosen for searching (AppPreferences.getSearchingSources) for the text
 * given as argument "query", and shows the mangas found in a grid with one section per source. A
 * click on a manga opens its info, its menu button opens the manga popup menu; the footer names
 * the searched sources and opens their choice when clicked.
 */
public class CrossSearchFragment extends BaseMangaGridFragment implements SourceSearchAdapter.OnHeaderClickListener {

    /**
     * Null until onCreateView first runs, and replaced each time the view is created again.
     */
    public MangaPopupMenu menuHelper;

    /**
     * The query is kept in the arguments bundle under "query", which Android keeps when it
     * recreates the fragment, so onCreate can read it back.
     */
    public static CrossSearchFragment newInstance(String query) {
        CrossSearchFragment fragment = new CrossSearchFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, searchQuery keeps whatever value it already had.
        if (getArguments() != null) {
            searchQuery = getArguments().getString("query");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        menuHelper = MangaPopupMenu.createWithCallback(getContext());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return SelectSearchingSourcesActivity.class;
    }

    @Override
    public void loadContent() {
        reloadData();
    }

    @Override
    public Observable<Cursor> createLoader() {
        return RepositoryManager.getInstance().getCursorQuery().query(getQuery());
    }

    @Override
    public void onCursorLoaded(Cursor cursor) {
        // Only a CrossSearchProvider.CrossSearchCursor carries the per-source sections. Any other
        // cursor, and also null, gives null sections, and onDataLoaded still receives the cursor.
        List<SectionItem> sections = cursor instanceof CrossSearchProvider.CrossSearchCursor
                ? ((CrossSearchProvider.CrossSearchCursor) cursor).results : null;
        onDataLoaded(cursor, sections);
    }

    @Override
    public CursorAdapterBase createAdapter(Cursor data, List<SectionItem> sections) {
        SourceSearchAdapter searchAdapter = new SourceSearchAdapter(getContext(), data, sections, columnCount, false, 0, 0, -1);
        // With the fragment as listener and hasFooter set, a click on the footer row reaches
        // onClick below.
        searchAdapter.listener = this;
        searchAdapter.hasFooter = true;
        return searchAdapter;
    }

    @Override
    public void onItemClicked(Object data) {
        // The item is cast to SourceSearchAdapter.SourceItem, so the adapter must deliver only
        // such items. Any other type throws ClassCastException.
        new SearchMangaClickListener(this, (SourceSearchAdapter.SourceItem) data).call(data);
    }

    @Override
    public void onItemClick(View v, Object data) {
        // Gets the clicked view v as well as the item, under the same cast rule as onItemClicked.
        new SearchItemThumbnailListener(this, v, (SourceSearchAdapter.SourceItem) data).call(data);
    }

    /**
     * A click on the footer: the choice of the sources searched.
     */
    @Override
    public void onClick() {
        // 2406 is the request code passed to launchActivity along with the activity to open.
        launchActivity(2406, SelectSearchingSourcesActivity.class);
    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public boolean isSearchMenuEnabled() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The null check covers a configuration change before any view was created.
        if (menuHelper != null) {
            menuHelper.dismiss();
        }
    }
}
