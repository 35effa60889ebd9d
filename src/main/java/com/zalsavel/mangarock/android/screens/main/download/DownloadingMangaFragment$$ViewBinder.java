/*
 * Fills the fragment's recycler view and empty-state container from the inflated layout through
 * the finder, and clears both fields again on unbind.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.R;

public class DownloadingMangaFragment$$ViewBinder<T extends DownloadingMangaFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is not in the layout; castView
    // then gives the view the field's declared type.
    view = finder.findRequiredView(source, R.id.rv_recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rv_recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.no_item_container, "field 'mNoItemContainer'");
    target.mNoItemContainer = finder.castView(view, R.id.no_item_container, "field 'mNoItemContainer'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mNoItemContainer = null;
  }
}
