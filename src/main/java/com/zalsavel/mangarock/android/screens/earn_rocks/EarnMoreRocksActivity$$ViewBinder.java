package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.view.View;

import butterknife.ButterKnife;

public class EarnMoreRocksActivity$$ViewBinder<T extends com.zalsavel.mangarock.android.screens.earn_rocks.EarnMoreRocksActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131690025, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, 2131690025, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, 2131689711, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, 2131689711, "field 'mProgressBar'");
    view = finder.findRequiredView(source, 2131690014, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, 2131690014, "field 'mSwipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.mSwipeRefreshLayout = null;
  }
}
