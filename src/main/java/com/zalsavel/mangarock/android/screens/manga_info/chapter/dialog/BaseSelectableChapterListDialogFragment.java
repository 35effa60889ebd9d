/*
 * A full-window fragment that lists a manga's chapters for selection and tracks two kinds of
 * state: a range-selection count and the adapter's set of selected ids. onCreate reads the manga
 * id and the new-chapter flag from the arguments. onCreateView inflates and binds the views,
 * creates an adapter with no cursor yet, wires listeners, clears range mode and refreshes the
 * toolbar. Each back press unwinds one level of state: range mode first, then the selected ids,
 * then the fragment itself. The toolbar title and icon mirror that state.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.BaseFullWindowDialogFragment;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.MangaChapterCursorAdapter;

import zalsavel.BaseChapterListClickListener;
import zalsavel.TagLogger;

@Deprecated
public abstract class BaseSelectableChapterListDialogFragment extends BaseFullWindowDialogFragment
  implements AdapterView.OnItemClickListener, Toolbar.OnMenuItemClickListener {

  protected static final TagLogger logger = TagLogger.builder().tag("SELECTCHAPTER").build();
  @Bind(R.id.toolbar) Toolbar mToolbar;
  @Bind(R.id.range_notification) TextView mRangeNotification;
  @Bind(R.id.list_view) ListView mListView;
  /**
   * A nonzero value means a range selection is under way; resetSelection returns it to 0.
   */
  private int selectedCount = 0;
  protected MangaChapterCursorAdapter adapter;
  protected int mangaId;
  protected boolean showNewIndicator;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fragment expects arguments set by its creator; missing keys read as 0 and false.
    Bundle arguments = getArguments();
    mangaId = arguments.getInt("manga-id");
    showNewIndicator = arguments.getBoolean("show-new-indicator");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    logger.debug("on create view");
    View root = inflater.inflate(R.layout.dialog_selectable_chapter_list, container, false);
    ButterKnife.bind(this, root);
    // The adapter starts with a null cursor, and its data arrives later.
    adapter = new MangaChapterCursorAdapter(getContext(), null, null, true, showNewIndicator);
    mListView.setAdapter(adapter);
    mListView.setOnItemClickListener(this);
    mToolbar.setNavigationOnClickListener(BaseChapterListClickListener.newInstance(this));
    mToolbar.setOnMenuItemClickListener(this);
    // resetSelection touches both the adapter and mRangeNotification, so it must follow adapter
    // creation and ButterKnife.bind.
    resetSelection(0);
    updateToolbar();
    return root;
  }

  /**
   * Three cases in order: an active range selection is cancelled, then with nothing selected the
   * fragment is removed and the back stack popped, otherwise all selected ids are cleared. Each
   * press undoes only one level.
   */
  public final void handleBackPressed() {
    if (selectedCount != 0) {
      resetSelection(0);
      updateToolbar();
    } else if (adapter.selectedIds.size() == 0) {
      FragmentActivity activity = getActivity();
      // When the host is not a BaseActivity, a back press with no selection does nothing.
      if (activity instanceof BaseActivity) {
        BaseActivity baseActivity = (BaseActivity) activity;
        FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        transaction.commit();
        FragmentManager fm = baseActivity.getSupportFragmentManager();
        fm.popBackStack();
      }

    } else {
      adapter.selectedIds.clear();
      adapter.notifyDataSetChanged();
      updateToolbar();
    }
  }

  /**
   * Leaves range mode, hides the hint and restores its default text so the next range selection
   * shows the standard hint.
   */
  private void resetSelection(int position) {
    selectedCount = 0;
    adapter.setRangeSelecting(false);
    adapter.notifyDataSetChanged();
    mRangeNotification.setVisibility(View.GONE);
    mRangeNotification.setText(R.string.select_range_hint);
  }

  private void updateToolbar() {
    // The guard lets this run safely before the views are bound or the adapter exists.
    if (mToolbar == null || adapter == null) return;
    if (selectedCount > 0) {
      mToolbar.setTitle(R.string.select_range_title);
      mToolbar.setNavigationIcon(R.drawable.ic_nav_close);
    } else {
      // With 3 ids selected the title shows 3 and a close icon; with 0 it shows 0 and the back
      // icon.
      mToolbar.setTitle(getString(R.string.chapters_selected_count, adapter.selectedIds.size()));
      if (adapter.selectedIds.size() > 0) {
        mToolbar.setNavigationIcon(R.drawable.ic_nav_close);
      } else {
        mToolbar.setNavigationIcon(R.drawable.ic_nav_back);
      }
    }
    Menu menu = mToolbar.getMenu();
    // The menu is cleared on every update, so this toolbar never keeps menu items.
    menu.clear();
  }
}
