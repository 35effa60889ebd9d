/*
 * Wires the tab strip and the pager of FavoriteMangaMainFragment from an inflated layout into its
 * fields, and clears both fields again on unbind.
 */
package com.zalsavel.mangarock.android.screens.main.favorite;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.facebook.ads.R;

public class FavoriteMangaMainFragment$$ViewBinder<T extends FavoriteMangaMainFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with a message naming the field when the id is absent from the
        // layout, and castView checks the view's type, so a layout change surfaces at bind time.
        target.mTabLayout = (TabLayout) finder.castView((View) finder.findRequiredView(source, R.id.tl, "field 'mTabLayout'"), R.id.tl, "field 'mTabLayout'");
        target.mViewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.vp, "field 'mViewPager'"), R.id.vp, "field 'mViewPager'");
    }

    @Override
    public void unbind(T target) {
        // After unbind both fields are null, so any listener that still runs must check them, as
        // onPageScrolled does with mTabLayout.
        target.mTabLayout = null;
        target.mViewPager = null;
    }
}
