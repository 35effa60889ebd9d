/*
 * Shows popular manga as a grid page among the featured tabs, with its cursor taken from the
 * featured repository for the current manga source. Without a network connection, loadData shows
 * an error instead of loading. createLoader supplies the cursor, onCursorLoaded hands it to
 * onDataLoaded, and createAdapter builds a SuggestionAdapter from the cursor and the current
 * column count. onItemClicked opens the manga info screen through the parent fragment with request
 * code 9002. onItemClick shows the popup menu, and loadContent asks the repository to refresh the
 * popular list.
 */
package com.zalsavel.mangarock.android.screens.main.featured;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;

import java.util.List;

import zalsavel.MangaListPreferences;
import rx.functions.Action1;
import zalsavel.CursorAdapterBase;
import zalsavel.MangaPopupMenu;
import zalsavel.NetworkStatus;
import rx.Observable;
import zalsavel.PopularFeaturedRefreshCallback;
import zalsavel.ReflectionHelper;
import zalsavel.SchedulerTransformers;
import zalsavel.SectionItem;
import zalsavel.SuggestionAdapter;
import zalsavel.R;

public class PopularFeaturedFragment extends BaseMangaGridFragment {

    /**
     * Popup menu for grid items. It is created in onCreateView and dismissed on configuration
     * change.
     */
    private MangaPopupMenu helper;

    public static PopularFeaturedFragment newInstance() {
        return new PopularFeaturedFragment();
    }

    @Override
    public Class<? extends Activity> getActivityClass() {
        // Returns null, so this page supplies no activity class to the base grid fragment.
        return null;
    }

    @Override public boolean isSearchMenuEnabled() {
        return false;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        helper = MangaPopupMenu.createWithCallback(getContext());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override public void loadData() {
        if (NetworkStatus.isConnected())
            super.loadData();
        else showError(new Exception("No networks connection"), true);
    }

    @Override
    public View createEmptyView(FrameLayout contentView) {
        return LayoutInflater.from(getContext()).inflate(R.layout.featured_placeholder, contentView, false);
    }

    @Override
    public void onItemClicked(Object item) {
        // The item must be a non-null CursorAdapterBase.CursorItem and the parent fragment a
        // BaseFragment, or the cast or the getId call throws.
        CursorAdapterBase.CursorItem cursorItem = (CursorAdapterBase.CursorItem) item;
        ((BaseFragment) getParentFragment()).launchActivity(9002, CatalogMangaInfoActivity.class,
                "manga_id", cursorItem.getId());
    }

    @Override public void onItemClick(View attachView, Object item) {
        if (item == null) return;

        if (helper != null) {
            CursorAdapterBase.CursorItem cursorItem = (CursorAdapterBase.CursorItem) item;
            // helper stays null until onCreateView runs, and before that no menu is shown.
            helper.show(attachView, -1, cursorItem.getId(), R.menu.popup_manga);
        }
    }

    @Override public void loadContent() {
        Observable<Boolean> observable = RepositoryManager.getInstance().getFeaturedRepository()
                .refreshPopular(MangaListPreferences.getMangaSource());
        // The refresh stream is tied to this fragment's lifecycle and then given schedulers.
        // Success goes to PopularFeaturedRefreshCallback, and a failure is only logged as a
        // warning.
        Observable boundObservable = (Observable) this.<Boolean>bindToLifecycle().call(observable);

        ((Observable) SchedulerTransformers.applySchedulers().call(boundObservable))
                .subscribe(new PopularFeaturedRefreshCallback(this),
                        (Action1<Throwable>) e -> logger.w("PopularFeaturedFragment", "Could not refresh popular list", e));
    }

    @Override public boolean isLoginRequired() {
        try {
            try {
                // The value comes from a reflectively invoked static method. A failure is
                // unwrapped to its cause and rethrown unchecked through sneakyThrow.
                return (Boolean) ((Class) ReflectionHelper.lookup(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override public Observable<Cursor> createLoader() {
        return RepositoryManager.getInstance().getFeaturedRepository().getPopularCursor(MangaListPreferences.getMangaSource());
    }

    @Override
    public void onCursorLoaded(Cursor cursor) {
        // null is passed as the section list, and the loaded cursor goes straight to onDataLoaded.
        onDataLoaded(cursor, null);
    }

    @Override public CursorAdapterBase createAdapter(Cursor cursor, List<SectionItem> sectionMap) {
        try {
            Context context = getContext();
            // columnCount is read once here, so the adapter keeps the column count that was
            // current when it was built.
            int count = columnCount;

            // Adapter settings are resolved reflectively at runtime
            boolean booleanValue;
            try {
                // The boolean and the three int settings below are each read from a static
                // no-argument method found through ReflectionHelper. Each wrapping exception is
                // unwrapped to its cause, and the outer catch rethrows it unchecked.
                booleanValue = (Boolean) ((Class) ReflectionHelper.lookup(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int intValue;
            try {
                intValue = (Integer) ((Class) ReflectionHelper.lookup(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int intValue1;
            try {
                intValue1 = (Integer) ((Class) ReflectionHelper.lookup(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int intValue2;
            try {
                intValue2 = (Integer) ((Class) ReflectionHelper.lookup(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            return new SuggestionAdapter(context, cursor, sectionMap, count, booleanValue, intValue, intValue1, intValue2);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Dismissing the popup on configuration change keeps a menu from staying open over the
        // previous layout.
        if (helper != null) {
            helper.dismiss();
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged. The
        // declared RuntimeException return exists only so callers can write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
