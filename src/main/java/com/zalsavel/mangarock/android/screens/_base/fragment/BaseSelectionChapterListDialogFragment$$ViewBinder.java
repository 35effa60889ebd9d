/*
 * Binds the five view fields of the chapter-selection dialog fragment to views found by id in the
 * source, and clears them again. bind looks each id up as a required view, casts it to the field's
 * type and assigns it; unbind nulls the same five fields. The fragment calls ButterKnife.bind in
 * onCreateView and ButterKnife.unbind in onDestroyView, and ButterKnife runs these two methods
 * from those calls.
 */
package com.zalsavel.mangarock.android.screens._base.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.R;
import com.zalsavel.mangarock.android.views.SectionIndexerSideBar;

public class BaseSelectionChapterListDialogFragment$$ViewBinder<T extends BaseSelectionChapterListDialogFragment>
    implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;

    // The quoted field name is the text the finder puts in its error when the id is absent from
    // the layout or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");

    view = finder.findRequiredView(source, R.id.chapter_range_notification, "field 'mRangeNotification'");
    target.mRangeNotification =
        (TextView) finder.castView(view, R.id.chapter_range_notification, "field 'mRangeNotification'");

    view = finder.findRequiredView(source, R.id.custom_bottom_bar_container, "field 'mCustomBottomBarContainer'");
    target.mCustomBottomBarContainer =
        (FrameLayout) finder.castView(view, R.id.custom_bottom_bar_container, "field 'mCustomBottomBarContainer'");

    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");

    view = finder.findRequiredView(source, R.id.side_bar, "field 'mSectionIndexerSideBar'");
    target.mSectionIndexerSideBar =
        (SectionIndexerSideBar) finder.castView(view, R.id.side_bar, "field 'mSectionIndexerSideBar'");
  }

  /**
   * Clears exactly the fields bind set, so nothing still points at views from a destroyed layout
   * until the next bind.
   */
  @Override public void unbind(final T target) {
    target.mToolbar = null;
    target.mRangeNotification = null;
    target.mCustomBottomBarContainer = null;
    target.mRecyclerView = null;
    target.mSectionIndexerSideBar = null;
  }

}
