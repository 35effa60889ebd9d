package com.zalsavel.mangarock.android.screens.main.featured;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

public class FeaturedMainFragment$$ViewBinder<T extends FeaturedMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689708, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, 2131689708, "field 'mTabLayout'");
    view = finder.findRequiredView(source, 2131689709, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, 2131689709, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
