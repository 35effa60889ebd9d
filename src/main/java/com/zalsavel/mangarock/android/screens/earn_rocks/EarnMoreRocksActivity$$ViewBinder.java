/*
 * Binds the screen's list, progress bar and swipe-refresh views onto the activity's fields through
 * ButterKnife. Each view is looked up by id, cast into its field, and released again when the
 * activity is unbound.
 */
package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.view.View;

import butterknife.ButterKnife;
import zalsavel.R;

public class EarnMoreRocksActivity$$ViewBinder<T extends com.zalsavel.mangarock.android.screens.earn_rocks.EarnMoreRocksActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with the quoted field description if the id is missing from the
   * inflated layout, so every bound view must exist in the content view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
  }

  /**
   * Clearing the fields keeps the unbound target from holding on to its old views.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.mSwipeRefreshLayout = null;
  }
}
