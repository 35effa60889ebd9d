package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

public class BaseRockTransactionListActivity$$ViewBinder<T extends com.zalsavel.mangarock.android.screens.earn_rocks.BaseRockTransactionListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131690025, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, 2131690025, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, 2131689711, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, 2131689711, "field 'mProgressBar'");
    view = finder.findRequiredView(source, 2131690014, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, 2131690014, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, 2131690024, "field 'mEmptyContainer'");
    target.mEmptyContainer = finder.castView(view, 2131690024, "field 'mEmptyContainer'");
  }

  /**
   * Once unbound, these fields are null, and using them in a late callback throws a
   * NullPointerException.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.mSwipeRefreshLayout = null;
    target.mEmptyContainer = null;
  }
}
