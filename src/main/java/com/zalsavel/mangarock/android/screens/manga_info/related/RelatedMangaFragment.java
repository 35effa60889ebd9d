/*
 * Lists the manga related to one manga id on top of BaseMangaListFragment. The id comes in through
 * the arguments bundle that newInstance writes, and loadCursor asks the manga repository for
 * entries related to it. The adapter's inputs and the selectable flag come from static methods
 * looked up by reflection. Tapping an item opens its catalog info screen, and its item menu
 * appears as a popup, which is dismissed on a configuration change. Refresh reruns the base load,
 * and pull-to-refresh is turned off.
 */
package com.zalsavel.mangarock.android.screens.manga_info.related;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaListFragment;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;

import java.util.List;

import zalsavel.ListCursorAdapterBase;
import zalsavel.TagLogger;
import zalsavel.MangaInfoCursorAdapter;
import zalsavel.MangaPopupMenu;
import zalsavel.ReflectionHelper;
import rx.Observable;
import zalsavel.R;

/**
 * Lists the manga related to a given manga.
 */
public class RelatedMangaFragment extends BaseMangaListFragment {
  private static final TagLogger logger = TagLogger.builder().tag("RELATEDMANGA").build();

  int mangaId;

  private MangaPopupMenu itemMenuHelper;

  @Override public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The "manga-id" key must match the one written in newInstance; if the fragment is created
    // without arguments, getArguments() returns null and this line throws.
    mangaId = getArguments().getInt("manga-id");

    // Init helper for item menu.
    itemMenuHelper = MangaPopupMenu.createWithCallback(getContext());
  }

  @Override protected final View createEmptyView(final FrameLayout container) {
    return LayoutInflater.from(getContext())
      .inflate(R.layout.related_empty_state, container, false);
  }

  public static RelatedMangaFragment newInstance(final int mangaId) {
    final RelatedMangaFragment fragment = new RelatedMangaFragment();
    final Bundle args = new Bundle();
    args.putInt("manga-id", mangaId);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The enabled flag and the item list are each obtained by invoking a static no-argument method
   * on a class resolved through ReflectionHelper. The inner catch rethrows the cause of whatever
   * was thrown, which for a failed invoke is the target method's own exception, and
   * rethrowUnchecked passes it out without a throws clause.
   */
  @Override protected final ListCursorAdapterBase createAdapter() {
    try {
      final Context context = getContext();
      boolean enabled;
      try {
        enabled = (Boolean) ((Class) ReflectionHelper.resolve(new char[]{})).getMethod("", null).invoke(null, null);
      } catch (Throwable e) {
        throw e.getCause();
      }
      List items;
      try {
        items = (List) ((Class) ReflectionHelper.resolve(new char[]{})).getMethod("", null).invoke(null, null);
      } catch (Throwable e) {
        throw e.getCause();
      }
      return new MangaInfoCursorAdapter(context, null, enabled, items);
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Reads the flag the same reflective way as createAdapter and unboxes the returned Boolean.
   */
  @Override public final boolean isSelectable() {
    try {
      try {
        return (Boolean) ((Class) ReflectionHelper.resolve(new char[]{})).getMethod("", null).invoke(null, null);
      } catch (Throwable e) {
        throw e.getCause();
      }
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  @Override protected final Observable<Cursor> loadCursor() {
    return RepositoryManager.getInstance().getMangaRepository().getRelated(true, mangaId);
  }

  @Override protected final void onItemClick(final Object item) {
    if (item == null) return;

    // Starts the catalog info screen with request code 9002 and passes the item's id under the
    // same "manga_id" key that RelatedMangaActivity reads.
    launchActivity(
      9002, CatalogMangaInfoActivity.class,
      "manga_id", ((ListCursorAdapterBase.ListItem) item).getId());
  }

  @Override protected final boolean isPullToRefreshEnabled() {
    return false;
  }

  @Override protected final void showItemMenu(View view, Object item) {
    if (item == null) return;
    // The helper is null until onCreate runs, so menu requests that arrive before then are
    // ignored.
    if (itemMenuHelper != null) {
      final ListCursorAdapterBase.ListItem listItem = (ListCursorAdapterBase.ListItem) item;
      itemMenuHelper.show(view, -1, listItem.getId(), R.menu.popup_manga);
    }
  }

  @Override protected final void requestRefresh() {
    loadData();
  }

  @Override public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Closes any open popup, which was anchored to a view laid out for the old configuration.
    if (itemMenuHelper != null) {
      itemMenuHelper.dismiss();
    }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the original throwable is thrown unchanged; callers
    // write "throw rethrowUnchecked(...)" only for the compiler, because this method never returns
    // normally.
    throw (T) thrown;
  }
}
