/*
 * Shows the "new" favorites tab: one section of manga from getFavoriteMangas(getQuery()), headed
 * by a row count, in the grid that BaseMangaGridFragment provides. Each load reports its row count
 * to the callback, which is the pager adapter, for the tab badge. The refresh menu item is enabled
 * only while the adapter has rows. Pull-to-refresh is handed to the callback to run a sync. An
 * item click opens the manga info screen through the parent fragment. The other click shows a
 * popup whose actions NewUpdatedFavoriteHolder carries out.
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

import com.facebook.ads.R;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;
import com.zalsavel.mangarock.android.screens.manga_info.FavoritedMangaInfoActivity;

import java.util.Arrays;
import java.util.List;

import zalsavel.DownloadChapters;
import zalsavel.CursorAdapterBase;
import zalsavel.DialogUtils;
import zalsavel.FlagTracker;
import rx.Observable;
import zalsavel.ReaderLauncher;
import zalsavel.MangaPopupMenu;
import zalsavel.NewUpdatedActivityErrorAction;
import zalsavel.NewUpdatedCompleteAction;
import zalsavel.NewUpdatedDrawerRefreshAction;
import zalsavel.NewUpdatedFavoriteRefreshClickListener;
import zalsavel.NoOpResultConsumer;
import zalsavel.NoOpResultConsumerTwo;
import zalsavel.RecentUpdatesAdapter;
import zalsavel.ReflectionHelper;
import zalsavel.SchedulerTransformers;
import zalsavel.SectionItem;

public class NewUpdatedFavoriteMangaFragment extends BaseMangaGridFragment {

    /**
     * Set by the pager adapter in getItem and cleared in onDestroy, so a destroyed fragment stops
     * reporting; every use checks it for null.
     */
    public FavoriteListCallback callback;

    protected MangaPopupMenu adapter2;

    private MenuItem menuItem;

    public static FavoriteListCallback getCallback(NewUpdatedFavoriteMangaFragment instance) {
        return instance.callback;
    }

    public static NewUpdatedFavoriteMangaFragment newInstance() {
        return new NewUpdatedFavoriteMangaFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new popup menu and holder are made for each view creation, before the grid is built by
        // super.
        adapter2 = MangaPopupMenu.create(this.getContext());
        adapter2.callback = new NewUpdatedFavoriteHolder(this.getContext(), this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list current after returning from other screens.
        this.reloadData();
    }

    @Override
    public void onDestroy() {
        this.callback = null;
        super.onDestroy();
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        return null;
    }

    /**
     * Launching through the parent fragment, with request code 9002 and current_tab 1, sends the
     * result to the parent, which forwards it back to this fragment.
     */
    @Override
    public void onItemClicked(Object item) {
        ((BaseFragment) getParentFragment())
                .launchActivity(9002,
                        FavoritedMangaInfoActivity.class,
                        "manga_id",
                        ((CursorAdapterBase.CursorItem) item).getId(),
                        "current_tab",
                        1);
    }

    @Override
    public void onItemClick(View view, Object item) {
        if (adapter2 == null) {
            return;
        }
        CursorAdapterBase.CursorItem mangaItem = (CursorAdapterBase.CursorItem) item;
        // The popup for the clicked item is keyed by the manga id taken from the cursor item.
        adapter2.show(view, -1, mangaItem.getId(), R.menu.popup_manga_new_favorite);
        FlagTracker.resetAll();
    }

    @Override
    public void loadContent() {
        if (callback != null) {
            callback.onRefreshRequested();
        }
    }

    @Override
    public Observable<Cursor> createLoader() {
        // The scroll position is saved before the new query so onCursorLoaded can restore it.
        saveScrollPosition();
        return RepositoryManager.getInstance().getMangaRepository().getFavoriteMangas(getQuery());
    }

    @Override
    public void onCursorLoaded(Cursor cursor) {
        // All rows go into one section whose header holds the count; with 4 rows, the header is
        // favorites_new_count formatted with 4.
        SectionItem section = new SectionItem();
        section.itemCount = cursor.getCount();
        section.text = this.getString(R.string.favorites_new_count, section.itemCount);
        this.onDataLoaded(cursor, Arrays.asList(section));
        if (callback != null) {
            // The badge on the "new" tab shows the same row count as the section header.
            callback.updateBadgeCount(cursor.getCount());
        }

        if (mRecyclerView != null) {
            // A zero delay defers the restore to a later pass of the main loop, after the list has
            // taken the new data.
            mRecyclerView.postDelayed(this::restoreScrollPosition, 0);
        }
    }

    @Override
    public View createEmptyView(FrameLayout parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.new_favorites_empty_state, parent, false);
    }

    @Override
    public CursorAdapterBase createAdapter(Cursor cursor, List<SectionItem> sections) {
        // the adapter options are read through reflection; any failure is rethrown unchecked
        try {
            Context context = this.getContext();
            int columns = columnCount;
            boolean flagOption;
            try {
                flagOption = (Boolean) ((Class) ReflectionHelper.resolveClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int firstOption;
            try {
                firstOption = (Integer) ((Class) ReflectionHelper.resolveClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int secondOption;
            try {
                secondOption = (Integer) ((Class) ReflectionHelper.resolveClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int thirdOption;
            try {
                thirdOption = (Integer) ((Class) ReflectionHelper.resolveClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // The adapter gets the cursor, the sections, the grid's column count and the four
            // values read above.
            return new RecentUpdatesAdapter(
                    context,
                    cursor,
                    sections,
                    columns,
                    flagOption,
                    firstOption,
                    secondOption,
                    thirdOption);
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the failure unchanged without a throws clause on this method.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean isLoginRequired() {
        try {
            try {
                // The answer is read the same way as the options in createAdapter; a failure's
                // cause is rethrown unchecked.
                return (Boolean) ((Class) ReflectionHelper.resolveClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup is dismissed so it does not stay anchored to a view from the previous layout.
        if (adapter2 != null) {
            adapter2.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for request 1005, or when FlagTracker.checkAndDecrement(2) returns true.
        if (requestCode == 1005 || FlagTracker.checkAndDecrement(2)) {
            this.reloadData();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_new_favorites, menu);
        // The item is kept so onDataChanged can toggle it later. It starts enabled only when the
        // adapter already has rows.
        menuItem = menu.findItem(R.id.refresh_favorites);
        boolean hasData = adapter != null && adapter.getItemCount() > 0;
        if (menuItem != null) {
            menuItem.setEnabled(hasData);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh_favorites) {
            // Refreshing asks for confirmation first; the click listener built from this fragment
            // handles the confirm button.
            DialogUtils.showSimpleDialog(getContext(), R.string.refresh_favorites_title, R.string.refresh_favorites_message, R.string.button_refresh, NewUpdatedFavoriteRefreshClickListener.create(this));
        }
        return super.onOptionsItemSelected(item);
    }

    public static void noOpInit() {
    }

    public static void updateSearchView() {
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        // Keeps the refresh item in step with the adapter's item count each time the data changes.
        boolean hasData = adapter != null && adapter.getItemCount() > 0;
        if (menuItem != null) {
            menuItem.setEnabled(hasData);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Declaring a RuntimeException return lets callers write "throw sneakyThrow(t)", so the
        // compiler sees that the calling method ends there.
        throw (T) thrown;
    }

    public interface FavoriteListCallback {

        /**
         * Called when Favorite changed (such as refresh)
         */
        void onFavoritesChanged();

        /**
         * Called to update Favorites count
         *
         * @param count Get number of favorites
         */
        void updateBadgeCount(int count);

        /**
         * Called to force refresh favorites list
         */
        void onRefreshRequested();

    }

    /**
     * Carries out the popup's actions for this tab. Four callbacks act (openDetailsById, onNoOp,
     * removeFavoriteById and openChaptersById), and openDetails, toggleFavorite and openChapters
     * do nothing.
     */
    public static final class NewUpdatedFavoriteHolder implements MangaPopupMenu.MangaPopupCallback {
        public Context context;
        public NewUpdatedFavoriteMangaFragment fragment;

        public NewUpdatedFavoriteHolder(Context context, NewUpdatedFavoriteMangaFragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        @Override
        public void openDetailsById(int mangaId) {
            ReaderLauncher.openManga(context, mangaId);
        }

        @Override
        public void openDetails(Manga manga) {
        }

        @Override
        public void toggleFavorite(Manga manga) {
        }

        @Override
        public void openChapters(Manga manga) {
        }

        @Override
        public void onNoOp(int mangaId) {
            // Runs updateMangaRead for the id on the main thread, tied to the activity's lifecycle
            // when the context is a BaseActivity. Completion is handed to an action built around
            // this holder.
            Observable<Boolean> observable = RepositoryManager.getInstance().getMangaRepository().updateMangaRead(mangaId);
            observable = (Observable<Boolean>) SchedulerTransformers.<Boolean>mainThread().call(observable);
            if (context instanceof BaseActivity) {
                observable = (Observable<Boolean>) ((BaseActivity) context).<Boolean>bindToLifecycle().call(observable);
            }
            observable.subscribe(NoOpResultConsumerTwo.getInstance(), NoOpResultConsumer.getInstance(), new NewUpdatedCompleteAction(this));
        }

        @Override
        public void removeFavoriteById(int mangaId) {
            // setFavorite with false removes the manga from favorites; success and error go to
            // actions built around this holder.
            Observable<Boolean> observable = RepositoryManager.getInstance().getMangaRepository().setFavorite(mangaId, false);
            observable = (Observable<Boolean>) SchedulerTransformers.<Boolean>mainThread().call(observable);

            if (context instanceof BaseActivity) {
                observable = (Observable<Boolean>) ((BaseActivity) context).<Boolean>bindToLifecycle().call(observable);
            }

            observable.subscribe(new NewUpdatedDrawerRefreshAction(this), new NewUpdatedActivityErrorAction(this));
        }

        @Override
        public void openChaptersById(int mangaId) {
            // Starts the chapter download for the chosen manga from the popup.
            DownloadChapters.startChapterDownload(context, mangaId);
        }
    }
}
