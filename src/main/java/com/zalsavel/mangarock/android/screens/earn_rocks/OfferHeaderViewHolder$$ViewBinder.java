package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.view.View;

import butterknife.ButterKnife;

public class OfferHeaderViewHolder$$ViewBinder<T extends com.zalsavel.mangarock.android.screens.earn_rocks.OfferHeaderViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689699, "field 'mRockAmountTextView'");
    target.mRockAmountTextView = finder.castView(view, 2131689699, "field 'mRockAmountTextView'");
    view = finder.findRequiredView(source, 2131689700, "field 'mRockStatusTextView'");
    target.mRockStatusTextView = finder.castView(view, 2131689700, "field 'mRockStatusTextView'");
  }

  @Override public void unbind(T target) {
    target.mRockAmountTextView = null;
    target.mRockStatusTextView = null;
  }
}
