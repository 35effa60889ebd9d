/*
 * Generated view binding for RecentMainFragment. bind looks up the required tab layout and view
 * pager by id and assigns them to the fragment's fields, with the field name used in failure
 * messages. unbind clears both fields so the fragment stops referencing the views.
 */
package com.zalsavel.mangarock.android.screens.main.recent;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.R;

public class RecentMainFragment$$ViewBinder<T extends RecentMainFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
        target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");

        view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    }

    @Override public void unbind(T target) {
        target.mTabLayout = null;
        target.mViewPager = null;
    }
}
