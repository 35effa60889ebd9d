/*
 * Binds the icon, title, description, call-to-action and badge views of an offer row through
 * ButterKnife. Each id is resolved from the imported R class, and every field is cleared again on
 * unbind.
 */
package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.view.View;

import butterknife.ButterKnife;

import com.facebook.ads.R;

public class OfferViewHolder$$ViewBinder<T extends com.zalsavel.mangarock.android.screens.earn_rocks.OfferViewHolder>
    implements ButterKnife.ViewBinder<T> {
  /**
   * All five views are required, so the row layout must contain every id, or binding fails with
   * that field's description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'mIconView'");
    target.mIconView = finder.castView(view, R.id.icon, "field 'mIconView'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.offer_description, "field 'mDescriptionView'");
    target.mDescriptionView = finder.castView(view, R.id.offer_description, "field 'mDescriptionView'");
    view = finder.findRequiredView(source, R.id.offer_call_to_action, "field 'mCallToActionView'");
    target.mCallToActionView = finder.castView(view, R.id.offer_call_to_action, "field 'mCallToActionView'");
    view = finder.findRequiredView(source, R.id.offer_badge_count, "field 'mBadgeCound'");
    target.mBadgeCound = finder.castView(view, R.id.offer_badge_count, "field 'mBadgeCound'");
  }

  @Override public void unbind(T target) {
    target.mIconView = null;
    target.mTitleView = null;
    target.mDescriptionView = null;
    target.mCallToActionView = null;
    target.mBadgeCound = null;
  }
}
