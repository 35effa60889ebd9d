package com.zalsavel.mangarock.android.screens.news;

import android.view.View;

import butterknife.ButterKnife;

public class NewsFragment$$ViewBinder<T extends NewsFragment> implements ButterKnife.ViewBinder<T> {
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

  @Override public void unbind(final T target) {
    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.mSwipeRefreshLayout = null;
    target.mEmptyContainer = null;
  }
}
