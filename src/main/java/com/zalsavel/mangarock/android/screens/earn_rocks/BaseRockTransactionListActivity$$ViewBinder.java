/*
 * Binds a BaseRockTransactionListActivity or a subclass to its layout, assigning the recycler
 * view, progress bar, swipe-refresh layout and empty-state container by id. Each view is required
 * and cast to its field's type. unbind releases the four references.
 */
package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import zalsavel.R;

public class BaseRockTransactionListActivity$$ViewBinder<T extends com.zalsavel.mangarock.android.screens.earn_rocks.BaseRockTransactionListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The generic bound lets one binder serve every subclass, since the fields live on the base
    // class.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.empty_container, "field 'mEmptyContainer'");
    // The empty container must exist because the activity inflates its empty-state view into it.
    target.mEmptyContainer = finder.castView(view, R.id.empty_container, "field 'mEmptyContainer'");
  }

  /**
   * Only the references are cleared; listeners and adapters set by the activity stay on the views.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.mSwipeRefreshLayout = null;
    target.mEmptyContainer = null;
  }
}
