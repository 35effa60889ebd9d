/*
 * Binds the tab layout and view pager of a FeaturedMainFragment by finding each required view in
 * the source and casting it into the target's fields. unbind sets both fields back to null, so the
 * fragment keeps no view references afterwards.
 */
package com.zalsavel.mangarock.android.screens.main.featured;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import zalsavel.R;

public class FeaturedMainFragment$$ViewBinder<T extends FeaturedMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tl, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tl, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.vp, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.vp, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
