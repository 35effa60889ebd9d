/*
 * Fills the five view fields of a BaseMangaGridFragment from a view tree by resource id, and
 * clears them again. bind looks up each id with findRequiredView, casts the result to the field's
 * declared type, and passes a description naming the field for the finder's messages. unbind nulls
 * the same five fields so the fragment holds none of those views afterwards.
 */
package com.zalsavel.mangarock.android.screens._base.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.views.SectionIndexerSideBar;

public class BaseMangaGridFragment$$ViewBinder<T extends BaseMangaGridFragment>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Each id is looked up and then cast in consecutive pairs, reusing the single local view
     * variable, so the five fields are filled in the order they are declared on the fragment.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
        view = finder.findRequiredView(source, R.id.progress, "field 'mLoadingView'");
        target.mLoadingView = finder.castView(view, R.id.progress, "field 'mLoadingView'");
        view = finder.findRequiredView(source, R.id.tv_title_header, "field 'mSectionHeader'");
        target.mSectionHeader = finder.castView(view, R.id.tv_title_header, "field 'mSectionHeader'");
        view = finder.findRequiredView(source, R.id.sectionIndexerSideBar, "field 'mSectionIndexerSideBar'");
        target.mSectionIndexerSideBar = finder.castView(view, R.id.sectionIndexerSideBar, "field 'mSectionIndexerSideBar'");
    }

    /**
     * Clears exactly the fields that bind sets, so after unbinding none of them points into the
     * old view tree.
     */
    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
        target.mRefreshLayout = null;
        target.mLoadingView = null;
        target.mSectionHeader = null;
        target.mSectionIndexerSideBar = null;
    }
}
