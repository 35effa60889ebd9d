/*
 * ButterKnife binder that sets the fragment's recycler from the view with id recycler_view and
 * clears it on unbind. findRequiredView fails when that view is missing.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import zalsavel.R;

public class DownloadingChapterFragment$$ViewBinder<T extends DownloadingChapterFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
    }
}
