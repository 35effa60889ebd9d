/*
 * Binds the rock amount and status text views of an offer list header row through ButterKnife. It
 * assigns both fields from the row's view on bind and clears them again on unbind.
 */
package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.view.View;

import butterknife.ButterKnife;
import zalsavel.R;

public class OfferHeaderViewHolder$$ViewBinder<T extends com.zalsavel.mangarock.android.screens.earn_rocks.OfferHeaderViewHolder>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Both views are required, so a header layout missing either id fails here and names the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rock_amount_text, "field 'mRockAmountTextView'");
    target.mRockAmountTextView = finder.castView(view, R.id.rock_amount_text, "field 'mRockAmountTextView'");
    view = finder.findRequiredView(source, R.id.rock_status_text, "field 'mRockStatusTextView'");
    target.mRockStatusTextView = finder.castView(view, R.id.rock_status_text, "field 'mRockStatusTextView'");
  }

  @Override public void unbind(T target) {
    target.mRockAmountTextView = null;
    target.mRockStatusTextView = null;
  }
}
