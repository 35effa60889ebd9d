/*
 * Looks up the holder's three radio groups and the view-all text by id and stores the groups in
 * the target's fields. It then sends debounced clicks on the view-all text to onViewAllClick, and
 * unbind clears the three group fields.
 */
package com.zalsavel.mangarock.android.screens.filter.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.R;

public class NormalHolder$$ViewBinder<T extends NormalHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so every layout this holder binds must contain
    // these four views.
    view = finder.findRequiredView(source, R.id.source_group, "field 'mSourcesGroup'");
    target.mSourcesGroup = finder.castView(view, R.id.source_group, "field 'mSourcesGroup'");
    view = finder.findRequiredView(source, R.id.status_group, "field 'mStatusGroup'");
    target.mStatusGroup = finder.castView(view, R.id.status_group, "field 'mStatusGroup'");
    view = finder.findRequiredView(source, R.id.sort_option_group, "field 'mSortOptionGroup'");
    target.mSortOptionGroup = finder.castView(view, R.id.sort_option_group, "field 'mSortOptionGroup'");
    view = finder.findRequiredView(source, R.id.tv_view_all, "method 'onViewAllClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewAllClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mSourcesGroup = null;
    target.mStatusGroup = null;
    target.mSortOptionGroup = null;
  }
}
