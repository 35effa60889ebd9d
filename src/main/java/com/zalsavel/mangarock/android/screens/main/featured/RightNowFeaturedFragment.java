/*
 * Shows the featured manga grid for the source currently chosen in preferences, built on the
 * loader and adapter hooks of BaseMangaGridFragment. createLoader supplies an observable cursor
 * from the featured repository. loadContent separately asks the repository to refresh that same
 * list, tying the request to the fragment lifecycle and running it through applySchedulers before
 * RightNowFeaturedFlagHandler receives the result. Loaded cursors go to a SuggestionAdapter that
 * is partly configured by values fetched reflectively. Item taps open the catalog info screen
 * through the parent fragment, while gridHelper shows a per-item popup menu that is dismissed on
 * configuration change.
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
import rx.Observable;
import zalsavel.MangaPopupMenu;
import zalsavel.NetworkStatus;
import zalsavel.ReflectionHelper;
import zalsavel.RightNowFeaturedFlagHandler;
import zalsavel.SchedulerTransformers;
import zalsavel.SectionItem;
import zalsavel.SuggestionAdapter;
import zalsavel.R;

public class RightNowFeaturedFragment extends BaseMangaGridFragment {
    /**
     * Popup menu helper created in onCreateView and null before that, which is why the click and
     * configuration handlers check it before use.
     */
    private MangaPopupMenu gridHelper;

    public static RightNowFeaturedFragment newInstance() {
        return new RightNowFeaturedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created again on every view creation, using the fragment's current context.
        gridHelper = MangaPopupMenu.createWithCallback(getContext());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final Class<? extends Activity> getActivityClass() {
        return null;
    }

    @Override
    public final void loadData() {
        // Only a connected device reaches the base class load; otherwise nothing is requested and
        // an error carrying the message "No connection" is shown instead.
        if (NetworkStatus.isConnected()) {
            super.loadData();
        } else {
            showError(new Exception("No connection"), true);
        }
    }

    @Override
    public final View createEmptyView(FrameLayout parent) {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.featured_placeholder, parent, false);
    }

    /**
     * The parent fragment must be a BaseFragment and the item a CursorItem, or a cast fails with
     * ClassCastException. It launches CatalogMangaInfoActivity with request code 9002 and passes
     * the item's id under the "manga_id" key.
     */
    @Override
    public final void onItemClicked(Object mangaInfo) {
        ((BaseFragment) getParentFragment()).launchActivity(
                9002,
                CatalogMangaInfoActivity.class,
                "manga_id",
                ((CursorAdapterBase.CursorItem) mangaInfo).getId());
    }

    @Override
    public final void onItemClick(View holder, Object mangaInfo) {
        // A null item shows no menu.
        if (mangaInfo == null) {
            return;
        }

        if (gridHelper != null) {
            CursorAdapterBase.CursorItem cursorItem = (CursorAdapterBase.CursorItem) mangaInfo;
            // Anchors the popup_manga menu to the tapped view for this item's manga id.
            gridHelper.show(holder, -1, cursorItem.getId(), R.menu.popup_manga);
        }
    }

    @Override
    public final void loadContent() {
        // Refreshes the featured list for the source stored in preferences, which is the same
        // source that createLoader reads the cursor for.
        Observable<Boolean> observableResult = RepositoryManager.getInstance().getFeaturedRepository()
                .refreshRightNowFeatured(MangaListPreferences.getMangaSource());

        // The request is first tied to the fragment lifecycle and then given its schedulers, so
        // the subscription below follows the fragment.
        Observable<Boolean> obs = this.<Boolean>bindToLifecycle().call(observableResult);

        obs = SchedulerTransformers.<Boolean>applySchedulers().call(obs);

        // Results go to RightNowFeaturedFlagHandler with this fragment. A failed refresh is only
        // logged as a warning, and the displayed data then comes from whatever the loader last
        // delivered.
        obs.subscribe(new RightNowFeaturedFlagHandler(this),
                (Action1<Throwable>) e -> logger
                        .w("RightNowFeaturedFragment", "Could not refresh reading list", e));
    }

    @Override
    public final Observable<Cursor> createLoader() {
        return RepositoryManager.getInstance().getFeaturedRepository()
                .getRightNowFeatured(MangaListPreferences.getMangaSource());
    }

    @Override
    public final void onCursorLoaded(Cursor cursor) {
        // Hands the cursor on with no section items.
        onDataLoaded(cursor, null);
    }

    @Override
    public final CursorAdapterBase createAdapter(Cursor cursor,
                                                    List<SectionItem> sectionItems) {
        try {
            Context context = getContext();
            // columnCount is inherited from the base grid fragment.
            int columns = columnCount;
            // adapter settings are looked up by reflection at runtime
            boolean flagSetting;
            // Each setting is the result of a static no-argument method invoked reflectively. The
            // inner catch unwraps the invocation failure with getCause so the invoked method's own
            // exception propagates, and the outer catch rethrows it unchecked.
            try {
                flagSetting = (Boolean) ((Class) ReflectionHelper.resolveClass(new char[]{}))
                        .getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int firstSetting;
            try {
                firstSetting = (Integer) ((Class) ReflectionHelper.resolveClass(new char[]{}))
                        .getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int secondSetting;
            try {
                secondSetting = (Integer) ((Class) ReflectionHelper.resolveClass(new char[]{}))
                        .getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int thirdSetting;
            try {
                thirdSetting = (Integer) ((Class) ReflectionHelper.resolveClass(new char[]{}))
                        .getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // The flag and the three ints are passed positionally, so their order must match the
            // SuggestionAdapter constructor.
            return new SuggestionAdapter(context,
                    cursor,
                    sectionItems,
                    columns,
                    flagSetting,
                    firstSetting,
                    secondSetting,
                    thirdSetting);
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw keyword only gives the method a
            // complete exit path while letting checked exceptions escape undeclared.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean isLoginRequired() {
        // The answer also comes from a reflective static call, unwrapped and rethrown the same way
        // as in createAdapter.
        try {
            try {
                return (Boolean) ((Class) ReflectionHelper.resolveClass(new char[]{}))
                        .getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean isSearchMenuEnabled() {
        // The search menu stays hidden on this screen.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes any open popup, since it was anchored under the previous configuration.
        if (gridHelper != null) {
            gridHelper.dismiss();

        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at run time, so the cast performs no check and the original Throwable is
        // thrown unchanged.
        throw (T) thrown;
    }
}
