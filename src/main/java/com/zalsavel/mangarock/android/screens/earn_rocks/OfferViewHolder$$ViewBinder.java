package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.view.View;

import butterknife.ButterKnife;

import com.facebook.ads.R;

public class OfferViewHolder$$ViewBinder<T extends com.zalsavel.mangarock.android.screens.earn_rocks.OfferViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'mIconView'");
    target.mIconView = finder.castView(view, R.id.icon, "field 'mIconView'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.title, "field 'mTitleView'");
    view = finder.findRequiredView(source, 2131690261, "field 'mDescriptionView'");
    target.mDescriptionView = finder.castView(view, 2131690261, "field 'mDescriptionView'");
    view = finder.findRequiredView(source, 2131690262, "field 'mCallToActionView'");
    target.mCallToActionView = finder.castView(view, 2131690262, "field 'mCallToActionView'");
    view = finder.findRequiredView(source, 2131690260, "field 'mBadgeCound'");
    target.mBadgeCound = finder.castView(view, 2131690260, "field 'mBadgeCound'");
  }

  @Override public void unbind(T target) {
    target.mIconView = null;
    target.mTitleView = null;
    target.mDescriptionView = null;
    target.mCallToActionView = null;
    target.mBadgeCound = null;
  }
}
