/*
 * Generated ButterKnife binder that fills the ten view fields of WheelReceiveRockView from its
 * inflated hierarchy and nulls them again. ButterKnife.bind in that view's constructor reaches
 * bind, so the layout must already be inflated.
 */
package com.zalsavel.mangarock.android.views.wheel;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.R;

public class WheelReceiveRockView$$ViewBinder<T extends WheelReceiveRockView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id must be present, or findRequiredView fails with the quoted field description. The
   * fields typed as TextView or ImageView also pass through castView, which casts to the field's
   * type. Fields declared as plain View are assigned the lookup result directly.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mBackground = finder.findRequiredView(source, R.id.root_bg, "field 'mBackground'");
    target.mViewContainer = finder.findRequiredView(source, R.id.view_container, "field 'mViewContainer'");
    target.mRockInfoContainer = finder.findRequiredView(source, R.id.rock_info_container, "field 'mRockInfoContainer'");
    target.mPrimaryText = finder.castView(finder.findRequiredView(source, R.id.primary_info_text, "field 'mPrimaryText'"), R.id.primary_info_text, "field 'mPrimaryText'");
    target.mPrimaryInfoBg = finder.castView(finder.findRequiredView(source, R.id.primary_info_bg, "field 'mPrimaryInfoBg'"), R.id.primary_info_bg, "field 'mPrimaryInfoBg'");
    target.mPrimaryIcon = finder.castView(finder.findRequiredView(source, R.id.primary_info_icon, "field 'mPrimaryIcon'"), R.id.primary_info_icon, "field 'mPrimaryIcon'");
    target.mPrimaryInfoBgShadow = finder.castView(finder.findRequiredView(source, R.id.primary_info_bg_shadow, "field 'mPrimaryInfoBgShadow'"), R.id.primary_info_bg_shadow, "field 'mPrimaryInfoBgShadow'");
    target.mAdContainer = finder.findRequiredView(source, R.id.ad_container, "field 'mAdContainer'");
    target.mSecondaryText = finder.castView(finder.findRequiredView(source, R.id.secondary_info_text, "field 'mSecondaryText'"), R.id.secondary_info_text, "field 'mSecondaryText'");
    target.mNativeAdContainer = finder.findRequiredView(source, R.id.native_ad_container, "field 'mNativeAdContainer'");
  }

  /**
   * Nulls every field that bind set, so the target stops holding its child views; any later use of
   * those fields sees null.
   */
  @Override public void unbind(T target) {
    target.mBackground = null;
    target.mViewContainer = null;
    target.mRockInfoContainer = null;
    target.mPrimaryText = null;
    target.mPrimaryInfoBg = null;
    target.mPrimaryIcon = null;
    target.mPrimaryInfoBgShadow = null;
    target.mAdContainer = null;
    target.mSecondaryText = null;
    target.mNativeAdContainer = null;
  }
}
