/*
 * Shows the user's favourite manga as a grid and lets the user act on them. createLoader queries
 * favourites using the saved sort mode, the grouping-by-source setting and the search text.
 * onCursorLoaded then counts sections off the main thread before the base class builds a
 * FavoritesAdapter. The options menu opens an edit dialog, whose changes go to the
 * ContentChangeListener, and a reorder dialog, which reloads the list directly. A popup menu on
 * items is wired to FavoriteActionCallback, which removes favourites, opens the reader or starts
 * chapter downloads, and reports back through the same listener.
 */
package com.zalsavel.mangarock.android.screens.main.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;
import com.zalsavel.mangarock.android.screens.manga_info.FavoritedMangaInfoActivity;

import java.util.List;

import zalsavel.AllFavoriteRemoveAction;
import zalsavel.MangaListPreferences;
import zalsavel.CursorAdapterBase;
import zalsavel.CursorSourceCountLoader;
import zalsavel.DownloadChapters;
import zalsavel.FavoritesAdapter;
import zalsavel.FlagTracker;
import rx.Observable;
import rx.functions.Action1;
import zalsavel.MangaPopupMenu;
import zalsavel.ReaderLauncher;
import zalsavel.ReflectionHelper;
import zalsavel.SchedulerTransformers;
import zalsavel.SectionItem;

public class AllFavoriteMangaFragment extends BaseMangaGridFragment {

    // views
    protected MenuItem editMenuItem;
    protected MenuItem reorderMenuItem;

    // helpers
    protected MangaPopupMenu actionHelper;

    /**
     * Package-visible and not assigned in this class; every use checks for null, so events are
     * dropped while it is unset.
     */
    ContentChangeListener listener;

    /**
     * onFavoritesChanged fires after an edit-dialog change, after a removal succeeds and after a
     * removal fails; onRefreshRequested fires from loadContent.
     */
    public interface ContentChangeListener {
        void onFavoritesChanged();

        void onRefreshRequested();
    }

    /**
     * Told when removing a favourite failed.
     */
    public interface RemoveListener {
        void onRemove();
    }

    public static AllFavoriteMangaFragment newInstance() {
        return new AllFavoriteMangaFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skips resumes before the first load has finished; in other sort modes the loaded cursor
        // is kept as it is.
        if (dataLoaded.get() && MangaListPreferences.getFavoritesSortBy() == 2)
            loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt with each view; the callback keeps both the context and this fragment so popup
        // actions can reach the activity and the listener.
        actionHelper = MangaPopupMenu.create(getContext());
        actionHelper.callback = new FavoriteActionCallback(getContext(), this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_favorite, menu);
        // Kept so onPrepareOptionsMenu can enable or disable them; they stay null until the menu
        // is created.
        editMenuItem = menu.findItem(R.id.action_edit_favorites);
        reorderMenuItem = menu.findItem(R.id.action_reorder_favorites);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // A null adapter or an empty one disables both actions; one or more items enables them.
        if (editMenuItem != null) {
            editMenuItem.setEnabled(adapter != null && adapter.getItemCount() > 0);
        }
        if (reorderMenuItem != null) {
            reorderMenuItem.setEnabled(adapter != null && adapter.getItemCount() > 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit_favorites: {
                EditFavoriteDialogFragment fragment = new EditFavoriteDialogFragment();
                fragment.show(getFragmentManager(), "EditFavoriteDialogFragment");
                // The change is forwarded to the ContentChangeListener rather than reloading here.
                fragment.onChangedListener = () -> {
                    if (listener != null) {
                        listener.onFavoritesChanged();
                    }
                };
                return true;
            }
            case R.id.action_reorder_favorites: {
                FavoriteReorderDialogFragment fragment = FavoriteReorderDialogFragment.newInstance();
                // Shown full screen through the child fragment manager, unlike the edit dialog.
                fragment.setStyle(0, R.style.AppTheme_DialogFullscreen);
                fragment.listener = new FavoriteReorderDialogFragment.OnSortChangedListener() {
                    @Override
                    public final void onSortChanged() {
                        // Reordering changes the sort, so the list is reloaded here instead of
                        // going through the listener.
                        refreshData();
                    }
                };
                fragment.show(getChildFragmentManager(), "FavoriteReorderDialogFragment");
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Single entry point for reloads from the reorder dialog and onActivityResult.
     */
    protected final void refreshData() {
        super.reloadData();
    }

    @Override
    public final void onItemClicked(Object item) {
        // open in manga info
        ((BaseFragment)getParentFragment()).launchActivity(
                9002,
                FavoritedMangaInfoActivity.class,
                "manga_id",
                ((CursorAdapterBase.CursorItem)item).getId(),
                "current_tab",
                1
        );
    }

    @Override
    public final void onItemClick(View clickedView, Object item) {
        // Null until onCreateView has run, so clicks before then are ignored.
        if (actionHelper == null)
            return;

        CursorAdapterBase.CursorItem cursorItem = (CursorAdapterBase.CursorItem) item;
        // Shows the favourite-specific menu for this item's id, then clears every FlagTracker
        // flag.
        actionHelper.show(clickedView, -1, cursorItem.getId(), R.menu.menu_manga_favorite);
        FlagTracker.resetAll();
    }

    @Override
    public final void loadContent() {
        // Does no query itself; with no listener set, nothing happens.
        if (listener != null) {
            listener.onRefreshRequested();
        }
    }

    @Override
    public final Observable<Cursor> createLoader() {
        return RepositoryManager.getInstance().getMangaRepository().queryFavorites(
                MangaListPreferences.getFavoritesSortBy(),
                MangaListPreferences.isFavoritesGroupedBySources(),
                getQuery());
    }

    @Override
    public final void onCursorLoaded(Cursor cursor) {
        Context context = getContext();
        // Section counting runs as an Observable bound to this fragment's lifecycle, so a result
        // arriving after teardown is not delivered.
        Observable observable = Observable.create(new CursorSourceCountLoader(context, cursor));
        observable = (Observable) bindToLifecycle().call(observable);
        ((Observable) SchedulerTransformers.applySchedulers().call(observable))
                .subscribe(
                        (Action1<List>) sections -> {
                            // Stops a pull-to-refresh spinner if this load came from one.
                            if (mRefreshLayout.isRefreshing()) {
                                mRefreshLayout.setRefreshing(false);
                            }
                            onDataLoaded(cursor, sections);
                            hideLoading();

                            if (mRecyclerView != null) {
                                // Posting with zero delay queues the restore behind pending
                                // main-thread work, so the new adapter is laid out before
                                // scrolling.
                                mRecyclerView.postDelayed(this::restoreScrollPosition, 0L);
                            }
                        },
                        (Action1<Throwable>) e -> handleLoadError(e)
                );
    }

    @Override
    public final boolean isSectionIndexerEnabled() {
        // The fast-scroll index is off when the list is ungrouped and sort mode 2 is used.
        // Otherwise it needs at least three sections, so two sections give false.
        if (!MangaListPreferences.isFavoritesGroupedBySources() && MangaListPreferences.getFavoritesSortBy() == 2)
            return false;
        return adapter != null && adapter.getSections() != null && adapter.getSections().size() >= 3;
    }

    @Override
    public final View createEmptyView(FrameLayout rootView) {
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_favorites_empty, rootView, false);
    }

    @Override
    public final CursorAdapterBase createAdapter(Cursor cursor, List<SectionItem> sections) {
        // The flag and three ints come from parameterless static methods called by reflection. A
        // failed call throws its cause, and the outer catch passes it on unchecked through
        // rethrow.
        try {
            Context context = getContext();
            int columns = columnCount;
            boolean flagValue;
            try {
                flagValue = (Boolean) ((Class) ReflectionHelper.resolveClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int firstIntValue;
            try {
                firstIntValue = (Integer) ((Class) ReflectionHelper.resolveClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int secondIntValue;
            try {
                secondIntValue = (Integer) ((Class) ReflectionHelper.resolveClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int thirdIntValue;
            try {
                thirdIntValue = (Integer) ((Class) ReflectionHelper.resolveClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            return new FavoritesAdapter(context, cursor, sections, columns,
                    flagValue,
                    firstIntValue,
                    secondIntValue,
                    thirdIntValue);
        } catch (Throwable undeclared) {
            // rethrow never returns normally; the throw only satisfies the return-type check.
            throw rethrow(undeclared);
        }
    }

    @Override
    public final boolean supportsSearch() {
        return true;
    }

    @Override
    public final boolean isLoginRequired() {
        try {
            try {
                // Uses the same reflective call pattern as createAdapter, and errors surface the
                // same way.
                return (Boolean) ((Class) ReflectionHelper.resolveClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public final Class<? extends Activity> getActivityClass() {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A popup anchored to the old layout is dismissed when the configuration changes.
        if (actionHelper != null) {
            actionHelper.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads either for request code 1005 or when FlagTracker.checkAndDecrement(2) reports
        // true.
        if (requestCode == 1005 || FlagTracker.checkAndDecrement(2)) {
            refreshData();
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds strong references to the context and the fragment for as long as the popup helper
     * keeps it.
     */
    public static final class FavoriteActionCallback implements MangaPopupMenu.MangaPopupCallback, RemoveListener {

        private Context context;
        private AllFavoriteMangaFragment fragment;

        public FavoriteActionCallback(Context context, AllFavoriteMangaFragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        @Override
        public final void removeFavoriteById(int mangaId) {
            // The emitted Boolean is the manga's favourite state after the call, so false means
            // the removal took effect.
            Observable<Boolean> observable = RepositoryManager.getInstance().getMangaRepository().setFavorite(mangaId, false);
            observable = (Observable<Boolean>) SchedulerTransformers.<Boolean>applySchedulers().call(observable);
            if (context instanceof BaseActivity)
                ((BaseActivity) context).<Boolean>bindToLifecycle().call(observable);

            observable.subscribe(
                    (Action1<Boolean>) isFavorite -> {
                        // Results arriving after the activity has gone or is finishing are
                        // dropped.
                        if (fragment.getActivity() == null || fragment.getActivity().isFinishing())
                            return;

                        if (context instanceof BaseDrawerActivity) {
                            ((BaseDrawerActivity) context).observeFavoritesBadge();
                        }

                        // Saved before the listener triggers a reload, so restoreScrollPosition in
                        // onCursorLoaded returns to the same place.
                        fragment.saveScrollPosition();
                        if (fragment.listener != null) {
                            fragment.listener.onFavoritesChanged();
                        }

                        ((BaseActivity) fragment.getActivity()).showToast(!isFavorite ? R.string.favorite_successfully_removed : R.string.manga_remove_from_favorite_error);
                    },
                    new AllFavoriteRemoveAction(this)
            );
        }

        @Override
        public final void onRemove() {
            // Still notifies the listener after a failure, so the list is reloaded to match the
            // stored favourites.
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showToast(R.string.generic_error);
            }
            if (fragment.listener != null) {
                fragment.listener.onFavoritesChanged();
            }
        }

        @Override
        public final void openDetails(Manga manga) {
            // no op
        }

        @Override
        public final void openDetailsById(int mangaId) {
            // Opens the manga by id through ReaderLauncher, using the stored context.
            ReaderLauncher.openManga(context, mangaId);
        }

        @Override
        public final void openChapters(Manga manga) {
            // no op
        }

        @Override
        public final void openChaptersById(int mangaId) {
            // Starts a chapter download for the manga id with the stored context.
            DownloadChapters.startChapterDownload(context, mangaId);
        }

        @Override
        public final void toggleFavorite(Manga manga) {
            // no op
        }

        @Override
        public final void onNoOp(int mangaId) {
            // no op
        }
    }
}
