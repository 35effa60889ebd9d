/*
 * Binds SettingsLanguageFragment's list. bind finds the required view by id and casts it into
 * mRecyclerView, and unbind sets that field back to null so the fragment drops the view.
 */
package com.zalsavel.mangarock.android.screens.settings.language;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import zalsavel.R;

public class SettingsLanguageFragment$$ViewBinder<T extends SettingsLanguageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.language_list, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.language_list, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
