/*
 * Binds LatestUpdatesFilterFragment's layout. bind looks up each required view, casts the three
 * radio groups into the fragment's fields and wires the view-all button to onButtonViewAllCLick.
 * unbind clears the three fields again.
 */
package com.zalsavel.mangarock.android.screens.filter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.views.GridLayoutRadioGroup;
import zalsavel.R;

public class LatestUpdatesFilterFragment$$ViewBinder<T extends LatestUpdatesFilterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field or method being bound and appears in the error when
    // the view is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.gridLayoutSources, "field 'mGridLayoutSources'");
    target.mGridLayoutSources = (GridLayoutRadioGroup) finder.castView(view, R.id.gridLayoutSources, "field 'mGridLayoutSources'");
    view = finder.findRequiredView(source, R.id.gridLayoutStatuses, "field 'mGridLayoutStatuses'");
    target.mGridLayoutStatuses = (GridLayoutRadioGroup) finder.castView(view, R.id.gridLayoutStatuses, "field 'mGridLayoutStatuses'");
    view = finder.findRequiredView(source, R.id.gridLayoutSortOptions, "field 'mGridLayoutSortOptions'");
    target.mGridLayoutSortOptions = (GridLayoutRadioGroup) finder.castView(view, R.id.gridLayoutSortOptions, "field 'mGridLayoutSortOptions'");
    view = finder.findRequiredView(source, R.id.buttonViewAllSources, "method 'onButtonViewAllCLick'");
    // A debouncing listener drops clicks that come right after one already handled, so a double
    // tap does not open the source picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onButtonViewAllCLick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mGridLayoutSources = null;
    target.mGridLayoutStatuses = null;
    target.mGridLayoutSortOptions = null;
  }
}
