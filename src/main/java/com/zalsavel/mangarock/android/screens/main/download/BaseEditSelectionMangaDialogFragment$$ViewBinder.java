/*
 * Binds the dialog's toolbar and recycler view fields from the inflated layout by id, failing if
 * either id is missing; unbind sets both fields back to null.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.google.android.gms.R;

public class BaseEditSelectionMangaDialogFragment$$ViewBinder<T extends BaseEditSelectionMangaDialogFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.recycler_view_items, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view_items, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the views themselves are left untouched.
    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
