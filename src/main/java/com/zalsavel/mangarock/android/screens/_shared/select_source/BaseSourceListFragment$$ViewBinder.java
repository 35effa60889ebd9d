/*
 * Binds the four views of the source-list layout into a BaseSourceListFragment's protected fields,
 * and clears them again on unbind. bind looks each view up by id in the given source and casts it
 * to the field's type; unbind nulls the same four fields, so the fragment no longer holds
 * references to those views.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import zalsavel.R;

public class BaseSourceListFragment$$ViewBinder<T extends BaseSourceListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required. A missing id, or a view of the wrong class, makes ButterKnife fail
   * with the quoted field name in the message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.source_list_no_connection, "field 'mNoConnectionContainer'");
    target.mNoConnectionContainer = (ViewGroup) finder.castView(view, R.id.source_list_no_connection, "field 'mNoConnectionContainer'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mLoading'");
    target.mLoading = (ProgressBar) finder.castView(view, R.id.progress, "field 'mLoading'");
  }

  @Override public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mNoConnectionContainer = null;
    target.mLoading = null;
  }
}
