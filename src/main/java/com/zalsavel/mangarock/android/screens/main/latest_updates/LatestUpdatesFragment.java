/*
 * Gets a cursor of the current source's updated mangas from createLoader, turns it into sections
 * with MangaListLoader in onCursorLoaded, and passes both to onDataLoaded, which builds the grid
 * with SourceCursorAdapter. A tap opens the catalog info screen with the item's id, and the other
 * click callback shows the popup menu at the clicked view.
 */
package com.zalsavel.mangarock.android.screens.main.latest_updates;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;
import com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterActivity;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import zalsavel.MangaListPreferences;
import zalsavel.CursorAdapterBase;
import zalsavel.MangaListLoader;
import zalsavel.MangaPopupMenu;
import zalsavel.SchedulerTransformers;
import zalsavel.SectionItem;
import zalsavel.SourceCursorAdapter;

/**
 * Tab 1 of the main screen: the mangas of the current source that have new chapters, with the
 * status and sort that LatestUpdatesFilterActivity stores; each badge counts a manga's new chapters.
 */
public class LatestUpdatesFragment extends BaseMangaGridFragment {

    /**
     * Made anew in each onCreateView, before the base class builds the views, and used by
     * onItemClick.
     */
    private MangaPopupMenu menuHelper;

    public static LatestUpdatesFragment newInstance() {
        return new LatestUpdatesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        menuHelper = MangaPopupMenu.createWithCallback(getContext());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return LatestUpdatesFilterActivity.class;
    }

    @Override
    public void loadContent() {
        reloadData();
    }

    @Override
    public Observable<Cursor> createLoader() {
        // Unlike the all-mangas tab, no category states are passed. The source, filter mode,
        // latest-updates sort and search text are read on every load, so a changed filter applies
        // at the next reload.
        return RepositoryManager.getInstance().getMangaRepository().queryMangaPaged(MangaListPreferences.getMangaSource(),
                MangaListPreferences.getFilterMode(), MangaListPreferences.getLatestSortBy(), getQuery());
    }

    @Override
    public void onCursorLoaded(Cursor cursor) {
        Observable sections = Observable.create(new MangaListLoader(getContext(), cursor));
        // The lifecycle binding wraps the section load first; errors go to handleLoadError, and a
        // result goes with its cursor to onDataLoaded.
        Observable bound = (Observable) bindToLifecycle().call(sections);
        ((Observable) SchedulerTransformers.computationToMain().call(bound)).subscribe(
                (Action1<List<SectionItem>>) list -> onDataLoaded(cursor, list),
                (Action1<Throwable>) this::handleLoadError);
    }

    @Override
    public CursorAdapterBase createAdapter(Cursor data, List<SectionItem> sections) {
        // Unlike the all-mangas tab, no click listener is set on this adapter here.
        return new SourceCursorAdapter(getContext(), data, sections, columnCount, false, 0, 0, -1);
    }

    @Override
    public void onItemClicked(Object item) {
        // Request 9002 carries manga_id, the extra BaseMangaInfoActivity reads; a negative id
        // would make that screen close at once.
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
