/*
 * Lists manga related to one manga id. The cursor from getRelated fills the adapter, and once it
 * arrives the current manga is fetched and placed as a header above a you-may-like section title.
 * The id travels from newInstance through the arguments bundle into onCreate, which also creates
 * the MangaPopupMenu helper. Item taps open the manga info screen, item menus go through that
 * helper, and the helper is dismissed on a configuration change.
 */
package com.zalsavel.mangarock.android.viewer.youmaylike;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaListFragment;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;

import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;
import zalsavel.ListCursorAdapterBase;
import zalsavel.TagLogger;
import zalsavel.MangaPopupMenu;
import rx.Observable;
import zalsavel.ReflectionHelper;
import zalsavel.SchedulerTransformers;
import zalsavel.SectionItem;
import zalsavel.YouMayLikeCursorCallback;
import zalsavel.R;

public class YouMayLikeFragment extends BaseMangaListFragment {

    private static final TagLogger logger = TagLogger.builder().tag("YOUMAYLIKE").build();
    MangaPopupMenu layoutHelper;
    int mangaId;

    public static YouMayLikeFragment newInstance(int mangaId) {
        YouMayLikeFragment fragment = new YouMayLikeFragment();
        Bundle args = new Bundle();
        // The id is kept in the arguments so it survives fragment recreation; onCreate reads it
        // back under the same key.
        args.putInt("manga_id", mangaId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final ListCursorAdapterBase createAdapter() {
        // Both adapter inputs come from static no-argument methods invoked by reflection on a
        // class loaded via ReflectionHelper. A failure inside an invoked method arrives wrapped,
        // so getCause unwraps it, and rethrow$ lets that throwable leave this method unchanged.
        try {
            FragmentActivity activity = getActivity();
            boolean enabled;
            try {
                enabled = (Boolean) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            List items;
            try {
                items = (List) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("\u02cf\u02cf", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            return new YouMayLikeAdapter(activity, null, enabled, items);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getInt defaults to 0 if the key is absent.
        this.mangaId = args.getInt("manga_id");
        this.layoutHelper = MangaPopupMenu.createWithCallback(getContext());
    }

    @Override
    protected final boolean isPullToRefreshEnabled() {
        return false;
    }

    @Override
    protected final Observable<Cursor> loadCursor() {
        return RepositoryManager.getInstance().getMangaRepository().getRelated(true, mangaId);
    }

    // once the list cursor is loaded, fetch the current manga and show it as a header
    @Override
    protected final void onCursorLoaded(Cursor data) {

        Observable<Manga> source = RepositoryManager.getInstance().getMangaRepository().getManga(true, this.mangaId);

        // The request is wrapped first by bindToLifecycle, then by
        // SchedulerTransformers.applySchedulers. The loaded cursor is not swapped in here; that
        // happens only in the success callback, and the error callback is handed the same cursor.
        Observable<Manga> toRun = (Observable<Manga>) this.<Manga>bindToLifecycle().call(source);
        Observable<Manga> execute = (Observable<Manga>) SchedulerTransformers.<Manga>applySchedulers().call(toRun);

        execute.subscribe(new Action1<Manga>() {
            @Override
            public void call(Manga result) {

                // add current manga as header
                SectionItem header = new SectionItem(true, 1, result);
                SectionItem recommended = new SectionItem(0, getString(R.string.you_may_like));
                List<SectionItem> items = Arrays.asList(header, recommended);

                adapter.swapData(data, items);
            }
        }, new YouMayLikeCursorCallback(this, data));
    }

    // shows only the section title, without the manga header
    public final void showNoResults(Cursor data) {
        // Same swap as the success path but with only the section title, so the cursor's rows
        // still appear.
        SectionItem recommended = new SectionItem(0, getString(R.string.you_may_like));
        List<SectionItem> items = Arrays.asList(recommended);
        adapter.swapData(data, items);
    }

    @Override
    protected final View createEmptyView(FrameLayout container) {
        return LayoutInflater.from(getContext()).inflate(R.layout.related_empty_state, container, false);
    }

    @Override
    protected final void requestRefresh() {
        refresh();
    }

    @Override
    protected final void onItemClick(Object item) {
        if (item == null) return;
        // Opens CatalogMangaInfoActivity with request code 9002, passing the row's id under
        // manga_id, the same key this fragment reads.
        launchActivity(9002, CatalogMangaInfoActivity.class, "manga_id", ((ListCursorAdapterBase.ListItem) item).getId());
    }

    @Override
    protected final void showItemMenu(View anchor, Object item) {
        if (item == null) return;

        // The helper is only created in onCreate, hence the null check.
        if (this.layoutHelper != null) {
            ListCursorAdapterBase.ListItem listItem = (ListCursorAdapterBase.ListItem) item;
            this.layoutHelper.show(anchor, -1, listItem.getId(), R.menu.popup_manga);
        }
    }

    @Override
    public final boolean isSelectable() {
        try {
            try {
                // Same reflective pattern as createAdapter: the invoked method's Boolean decides
                // selectability, and any wrapped failure is unwrapped and rethrown.
                return (Boolean) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes any open popup so it is not left showing across the configuration change.
        if (this.layoutHelper != null) {
            this.layoutHelper.dismiss();
        }
    }

    /**
     * T is inferred at each call site, so the compiler accepts throwing any Throwable without a
     * throws clause. The method never returns; its RuntimeException return type only lets callers
     * write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
