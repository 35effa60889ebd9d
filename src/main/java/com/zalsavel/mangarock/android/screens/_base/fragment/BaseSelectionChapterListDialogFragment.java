/*
 * Full-window dialog that lists a manga's chapters in a RecyclerView and lets the user select them
 * one by one, all at once or by range. onCreate reads the manga id and new-indicator flag from the
 * arguments. onCreateView binds the views, builds the adapter through the subclass hook, and wires
 * the toolbar, menu and data observer before calling setupChapters, which loads the data.
 * Selection state lives in the adapter (selectedItems, rangeSelecting, rangeStart), and changes to
 * it go through setSelectionMode and updateToolbar, which keep the title, navigation icon, menu,
 * notification and bottom bar in step.
 */
package com.zalsavel.mangarock.android.screens._base.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.R;
import com.zalsavel.mangarock.android.screens.BaseFullWindowDialogFragment;
import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;
import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter.SelectionListener;
import com.zalsavel.mangarock.android.screens.main.download.AddToDownloadBottomBar;
import com.zalsavel.mangarock.android.views.SectionIndexerSideBar;

import zalsavel.ChapterSelectionClickListener;
import zalsavel.TagLogger;

/**
 * Base dialog for selecting chapters from a list.
 */
public abstract class BaseSelectionChapterListDialogFragment<T> extends BaseFullWindowDialogFragment
    implements BaseChapterAdapter.SelectionListener, Toolbar.OnMenuItemClickListener, SectionIndexerSideBar.FastScrollListener {
  protected static final TagLogger logger = TagLogger.builder().tag("SELECTCHAPTER").build();
  protected int mangaId;
  protected boolean showNewIndicator;

  @Bind(R.id.toolbar) Toolbar mToolbar;
  @Bind(R.id.chapter_range_notification) TextView mRangeNotification;
  @Bind(R.id.custom_bottom_bar_container) FrameLayout mCustomBottomBarContainer;
  @Bind(R.id.recycler_view) RecyclerView mRecyclerView;
  @Bind(R.id.side_bar) protected SectionIndexerSideBar mSectionIndexerSideBar;

  protected BaseChapterAdapter<T> adapter;

  /**
   * onChanged fires on whole-data changes such as notifyDataSetChanged. Only then is the side bar
   * shown and given the adapter as its section indexer, if hasChapters holds; otherwise it is
   * hidden and the list padding is set to zero.
   */
  protected RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
    @Override public final void onChanged() {
      super.onChanged();
      if (hasChapters() && adapter != null) {
        mSectionIndexerSideBar.setVisibility(View.VISIBLE);
        mSectionIndexerSideBar.setOnFastScroll(BaseSelectionChapterListDialogFragment.this);
        mSectionIndexerSideBar.setSectionIndexer(adapter);
      } else {
        mSectionIndexerSideBar.setVisibility(View.GONE);
        mRecyclerView.setPadding(0, 0, 0, 0);
      }
    }
  };

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The arguments must not be null; a missing key reads as 0 or false.
    Bundle args = getArguments();
    mangaId = args.getInt("manga-id");
    showNewIndicator = args.getBoolean("show-new-indicator");

  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_selection_chapter_dialog, container, false);
    ButterKnife.bind(this, view);

    // The bottom bar is optional. When it is null the container stays empty, and setSelectionMode
    // checks the child count before toggling the container.
    AddToDownloadBottomBar bottomBar = createBottomBar();
    if (bottomBar != null) {
      mCustomBottomBarContainer.addView(bottomBar);
    }

    mRangeNotification.setVisibility(View.GONE);

    adapter = createAdapter();
    // The listener and observer are attached before the adapter is set and before setupChapters
    // runs, so the first data load already updates the side bar and reaches this fragment.
    adapter.selectionListener = this;
    adapter.registerAdapterDataObserver(adapterDataObserver);

    mRecyclerView.setAdapter(adapter);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    mToolbar.setNavigationOnClickListener(ChapterSelectionClickListener.create(this));
    mToolbar.setOnMenuItemClickListener(this);

    // Setup menu
    if (getMenuResId() >= 0) {
      mToolbar.inflateMenu(getMenuResId());
      setupMenu(mToolbar.getMenu());
    }

    // Start in normal mode: this hides the range notification, shows any bottom bar and titles the
    // toolbar with the selected count (0).
    setSelectionMode(false);
    updateToolbar();

    // Setup chapter data and view
    setupChapters();

    return view;
  }

  //region Fast scroll

  @Override public final void onFastScrollStart() {

  }

  /**
   * Puts the position chosen on the side bar at the very top of the list (offset 0). The cast
   * relies on the LinearLayoutManager set in onCreateView.
   */
  @Override public final void onFastScroll(int firstPosition) {
    //noinspection ConstantConditions
    LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
    lm.scrollToPositionWithOffset(firstPosition, 0);
  }

  @Override public final void onFastScrollStop() {

  }
  //endregion Fast scroll

  //region Methods to override for each dialog
  protected abstract BaseChapterAdapter<T> createAdapter();

  protected abstract void setupChapters();

  /**
   * Called from updateToolbar with the current number of selected items.
   */
  protected void onChapterCountChanged(int chapterNumber) {
  }

  /**
   * Creates an optional bottom bar; null for none.
   */
  protected AddToDownloadBottomBar createBottomBar() {
    return null;
  }
  //endregion Methods to override for each dialog

  //region Tool bar helpers for showing menu options

  protected int getMenuResId() {
    return -1;
  }

  protected void setupMenu(Menu menu) {

  }

  protected void onPrepareMenu(Menu menu) {

  }

  /**
   * Shows or hides every toolbar item at once: range mode hides them all, and normal mode shows
   * them before onPrepareMenu adjusts them.
   */
  private void setMenuItemsVisible(boolean visible) {
    Menu menu = mToolbar.getMenu();
    for (int i = 0; i < menu.size(); i++) {
      menu.getItem(i).setVisible(visible);
    }
  }
  //endregion Tool bar helpers for showing menu options

  //region Fragment view lifecycle
  @Override public void onDestroyView() {
    // Views are unbound first, then the adapter's cursor is dropped and the observer is detached
    // from the adapter.
    ButterKnife.unbind(this);
    if (adapter != null) {
      swapCursor(null);
      adapter.unregisterAdapterDataObserver(adapterDataObserver);
    }
    super.onDestroyView();
  }
  //endregion Fragment view lifecycle

  //region Adapter data change

  protected boolean hasChapters() {
    // There must be more than two section indices: sizes 0, 1 or 2 hide the side bar, and 3 or
    // more show it.
    return adapter != null && adapter.sectionIndices != null && adapter.sectionIndices.size() > 2;
  }

  @Override public final void onRangeStarted() {
    mRangeNotification.setText(R.string.chapter_status_not_found);
  }

  /**
   * Passes null as the second argument of swapData. It requires the adapter to exist, so call it
   * only after onCreateView.
   */
  protected final void swapCursor(Cursor cursor) {
    adapter.swapData(cursor, null);
  }

  /**
   * Any change in the selection count ends range mode. For example, once a range is picked, the
   * dialog returns to normal mode and the title shows the new count.
   */
  @Override public void onSelectionCountChanged(int chapterCount) {
    setSelectionMode(false);
    updateToolbar();
  }

  //endregion Adapter data change

  //region Selection mode
  @Override public boolean onMenuItemClick(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == R.id.select_all) {
      // Selects every row of the cursor: 40 rows give positions 0 to 39. With no cursor nothing is
      // selected, but the toolbar is still refreshed.
      Cursor cursor = adapter.cursor;
      if (cursor != null) {
        adapter.selectRange(0, cursor.getCount() - 1);
        adapter.notifyDataSetChanged();
      }
      updateToolbar();
      return true;
    } else if (itemId == R.id.select_by_range) {
      setSelectionMode(true);
      updateToolbar();
      return true;
    }
    // Any other item id is reported as not handled here.
    return false;
  }

  private void setSelectionMode(boolean mode) {
    adapter.rangeSelecting = mode;
    // Resetting rangeStart to -1 drops any half-picked range start on both entering and leaving
    // range mode. The redraw also fires the data observer.
    adapter.rangeStart = -1;
    adapter.notifyDataSetChanged();
    if (mode) {
      mRangeNotification.setVisibility(View.VISIBLE);
      // The bottom bar is toggled only if one was added, so an empty container is left alone.
      if (mCustomBottomBarContainer.getChildCount() > 0)
        mCustomBottomBarContainer.setVisibility(View.GONE);
      mRangeNotification.setText(R.string.chapter_status_between);
    } else {
      mRangeNotification.setVisibility(View.GONE);
      if (mCustomBottomBarContainer.getChildCount() > 0)
        mCustomBottomBarContainer.setVisibility(View.VISIBLE);
    }
  }
  //endregion Selection mode

  //region Action bar change
  protected void updateToolbar() {

    // Returns without effect when called before the adapter exists or after the views are unbound.
    if (mToolbar == null || adapter == null) return;

    if (adapter.rangeSelecting) {
      mToolbar.setTitle(R.string.chapters_select_between);
      mToolbar.setNavigationIcon(R.drawable.ic_close_black);
      setMenuItemsVisible(false);
    } else {
      // For example, 3 selected items put the count 3 in the title with a close icon, while 0
      // selected gives the back arrow.
      int adapterCount = adapter.selectedItems.size();
      mToolbar.setTitle(getString(R.string.chapters_selection_count_label, adapterCount));
      mToolbar.setNavigationIcon(adapterCount > 0
                                 ? R.drawable.ic_close_black
                                 : R.drawable.ic_arrow_back_black);
      onChapterCountChanged(adapterCount);
      setMenuItemsVisible(true);
      onPrepareMenu(mToolbar.getMenu());
    }
  }

  /**
   * Back-style exit in three steps: from range mode, return to normal mode; with a non-empty
   * selection, clear it; only with nothing selected, dismiss the dialog.
   */
  public final void exitSelectionOrDismiss() {
    if (adapter.rangeSelecting) {
      setSelectionMode(false);

      updateToolbar();
    } else {
      if (adapter.selectedItems.size() == 0) {
        dismiss();
      } else {
        adapter.selectedItems.clear();
        adapter.notifyDataSetChanged();
        updateToolbar();
      }
    }
  }

  //endregion Action bar change
}
