/*
 * Loads the current source's mangas, narrowed by the stored genre states, filter mode and sort and
 * by the search text, and shows them in a sectioned grid. The base grid calls createLoader for a
 * cursor. onCursorLoaded builds the section list from that cursor and hands both to onDataLoaded,
 * and the grid is then built with createAdapter. A tap opens the catalog info screen for the
 * item's id, and the other click callback shows the popup menu at the clicked view. The search
 * footer either puts a cross-source search in this fragment's place or opens the source picker.
 */
package com.zalsavel.mangarock.android.screens.main.all_manga;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;
import com.zalsavel.mangarock.android.screens.filter.AllMangaFilterActivity;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;
import com.zalsavel.mangarock.android.screens.search_across.CrossSearchFragment;
import com.zalsavel.mangarock.android.screens.settings.source_to_search.SelectSearchingSourcesActivity;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import zalsavel.AlternateMangaListLoader;
import zalsavel.MangaListPreferences;
import zalsavel.CursorAdapterBase;
import zalsavel.MangaPopupMenu;
import zalsavel.MangaSearchAdapter;
import zalsavel.SchedulerTransformers;
import zalsavel.SectionItem;

/**
 * Tab 2 of the main screen: the mangas of the current source with the genres, status and sort that
 * AllMangaFilterActivity stores. While a search is typed, the footer searches the text in the
 * sources chosen for searching (CrossSearchFragment), or opens their choice.
 */
public class AllMangaFragment extends BaseMangaGridFragment implements MangaSearchAdapter.ItemClickListener {

    /**
     * Popup menu helper, made anew in every onCreateView and used only by onItemClick.
     */
    private MangaPopupMenu menuHelper;

    public static AllMangaFragment newInstance() {
        return new AllMangaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // It is created before super builds the views, so the menu already exists when the grid
        // can first report a click.
        menuHelper = MangaPopupMenu.createWithCallback(getContext());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return AllMangaFilterActivity.class;
    }

    @Override
    public void loadContent() {
        reloadData();
    }

    @Override
    public Observable<Cursor> createLoader() {
        // The preferences are read anew on every call, so a changed filter or query takes effect
        // at the next reload; getQuery is the same text that onPrimaryClick hands to the cross
        // search.
        return RepositoryManager.getInstance().getMangaRepository().queryFilteredManga(MangaListPreferences.getMangaSource(),
                MangaListPreferences.getCategoryStates(), MangaListPreferences.getFilterMode(), MangaListPreferences.getMangaSortBy(),
                getQuery());
    }

    @Override
    public void onCursorLoaded(Cursor cursor) {
        // AlternateMangaListLoader builds the sections from the cursor, and that same cursor is
        // then passed with the list to onDataLoaded.
        Observable sections = Observable.create(new AlternateMangaListLoader(getContext(), cursor));
        // The lifecycle binding is applied before the scheduler transform, and a failure ends in
        // handleLoadError instead of reaching the grid.
        Observable bound = (Observable) bindToLifecycle().call(sections);
        ((Observable) SchedulerTransformers.computationToMain().call(bound)).subscribe(
                (Action1<List<SectionItem>>) list -> onDataLoaded(cursor, list),
                (Action1<Throwable>) this::handleLoadError);
    }

    @Override
    public CursorAdapterBase createAdapter(Cursor data, List<SectionItem> sections) {
        MangaSearchAdapter searchAdapter = new MangaSearchAdapter(getContext(), data, sections, columnCount, false, 0, 0, -1);
        // This routes the adapter's item clicks back to this fragment.
        searchAdapter.clickListener = this;
        return searchAdapter;
    }

    @Override
    public boolean isSearchResultEnabled() {
        return true;
    }

    /**
     * A typed search with no match in the current source keeps the search footer, the way to the
     * other sources.
     */
    @Override
    public boolean hasNoResultView() {
        return false;
    }

    /**
     * The footer's "Search in all sources": the typed text searched in the chosen sources.
     */
    @Override
    public void onPrimaryClick() {
        // getId() is this fragment's own container, so the cross search takes its place;
        // commitAllowingStateLoss commits even after the state was saved, and such a transaction
        // is not kept across a restore.
        getFragmentManager().beginTransaction()
                .replace(getId(), CrossSearchFragment.newInstance(getQuery()))
                .commitAllowingStateLoss();
    }

    /**
     * The footer's button: the choice of the sources searched.
     */
    @Override
    public void onSecondaryClick() {
        // Request code 2406 tags the source picker's result.
        launchActivity(2406, SelectSearchingSourcesActivity.class);
    }

    @Override
    public void onItemClicked(Object item) {
        // The cursor item's id becomes the manga_id extra, which BaseMangaInfoActivity requires to
        // be non-negative.
        launchActivity(9002, CatalogMangaInfoActivity.class, "manga_id", ((CursorAdapterBase.CursorItem) item).getId());
    }

    @Override
    public void onItemClick(View v, Object item) {
        menuHelper.show(v, -1, ((CursorAdapterBase.CursorItem) item).getId(), R.menu.popup_manga);
    }

    @Override
    public boolean isLoginRequired() {
        return false;
    }
}
