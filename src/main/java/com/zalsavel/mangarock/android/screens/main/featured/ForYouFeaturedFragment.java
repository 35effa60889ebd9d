/*
 * Lists manga recommended for the user as one featured page, with its cursor taken from the
 * featured repository for the current manga source. Caching is off. Without a network connection,
 * loading is skipped and an error is shown instead. Tapping an item asks the parent fragment to
 * open the manga info screen with request code 9002, and the item menu shows a popup. A refresh
 * request asks the repository to refresh the list, tied to this fragment's lifecycle, and the
 * outcome goes to the refresh and error handler objects.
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
import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaListFragment;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;

import zalsavel.MangaListPreferences;
import zalsavel.AuthorChapterAdapter;
import zalsavel.ForYouFeaturedErrorHandler;
import zalsavel.ForYouFeaturedRefreshHandler;
import zalsavel.ListCursorAdapterBase;
import zalsavel.TagLogger;
import zalsavel.MangaPopupMenu;
import zalsavel.NetworkStatus;
import rx.Observable;
import zalsavel.ReflectionHelper;
import zalsavel.SchedulerTransformers;
import zalsavel.R;

public class ForYouFeaturedFragment extends BaseMangaListFragment {

    public static final TagLogger LOG = TagLogger.builder().tag("FEATURE").build();
    /**
     * Popup menu for list items. It is created in onCreateView and dismissed on configuration
     * change, and it stays null until the view is first created.
     */
    private MangaPopupMenu helper;

    public static ForYouFeaturedFragment newInstance() {
        return new ForYouFeaturedFragment();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.debug("on create");
    }
    
    @Override protected boolean isCacheEnabled() {
        return false;
    }

    @Override protected void loadData() {
        // Without a connection, super.loadData is never called. showError receives a new exception
        // with true as its second argument.
        if (NetworkStatus.isConnected()) {
            super.loadData();
        } else showError(new Exception("No connection error"), true);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.debug("on create view");
        // Recreated each time the view is created, before the base view is built, so it exists by
        // the time items can be shown.
        helper = MangaPopupMenu.createWithCallback(getContext());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        LOG.debug("on attach");
    }

    @Override protected View createEmptyView(FrameLayout contentView) {
        return LayoutInflater.from(getContext()).inflate(R.layout.featured_placeholder, contentView, false);
    }

    /**
     * Builds the list adapter with no initial cursor. Its boolean and three int settings each come
     * from a static no-argument method found through ReflectionHelper and invoked reflectively.
     * The cause of the wrapping exception is rethrown so the underlying failure surfaces, and
     * sneakyThrow passes it out unchecked.
     */
    @Override protected ListCursorAdapterBase createAdapter() {
        try {
            Context context = getContext();
            // Adapter settings are resolved reflectively at runtime
            boolean booleanValue;
            try {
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
            return new AuthorChapterAdapter(context, null, booleanValue, intValue, intValue1, intValue2);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected void onItemClick(Object item) {
        // A null item is ignored. Otherwise it must be a ListCursorAdapterBase.ListItem, and the
        // parent fragment must be a BaseFragment, or the casts throw.
        if (item == null) return;

        ListCursorAdapterBase.ListItem listItem = (ListCursorAdapterBase.ListItem) item;

        ((BaseFragment) getParentFragment()).launchActivity(9002, CatalogMangaInfoActivity.class,
                "manga_id", listItem.getId());
    }

    @Override protected void showItemMenu(View attachView, Object item) {
        if (item == null) return;

        ListCursorAdapterBase.ListItem listItem = (ListCursorAdapterBase.ListItem) item;
        // helper is null if onCreateView has not run, and in that case no menu is shown.
        if (helper != null) {
            helper.show(attachView, -1, listItem.getId(), R.menu.popup_manga);
        }
    }

    @Override
    protected void requestRefresh() {
        LOG.debug("request refresh");

        Observable<Boolean> observable = RepositoryManager.getInstance().getFeaturedRepository()
                .refreshForYou(MangaListPreferences.getMangaSource());
        // bindToLifecycle ties the stream to this fragment's lifecycle. applySchedulers is then
        // applied to the bound stream before subscribing.
        Observable boundObservable = (Observable) this.<Boolean>bindToLifecycle().call(observable);

        ((Observable) SchedulerTransformers.applySchedulers().call(boundObservable))
                .subscribe(new ForYouFeaturedRefreshHandler(this), ForYouFeaturedErrorHandler.getInstance());
    }

    /**
     * Logs a refresh failure under the FEATURE tag. It is static, so it can be called without a
     * fragment instance.
     */
    public static void onRefreshError(Throwable throwable) {
        LOG.error(throwable, "request refresh list error");
    }

    /**
     * The value comes from a reflectively invoked static method, and failures are unwrapped and
     * rethrown the same way as in createAdapter.
     */
    @Override public boolean isSelectable() {
        try {
            try {
                return (Boolean) ((Class) ReflectionHelper.lookup(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override protected Observable<Cursor> loadCursor() {
        // The current manga source is read on each call, so a changed source is used on the next
        // load.
        return RepositoryManager.getInstance().getFeaturedRepository().getForYouCursor(MangaListPreferences.getMangaSource());
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (helper != null) {
            // Dismissing the popup on configuration change keeps a menu from staying open over the
            // previous layout.
            helper.dismiss();
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is and no
        // RuntimeException is ever returned. Callers write throw sneakyThrow(...) only to satisfy
        // the compiler's flow checks.
        throw (T) thrown;
    }
}
