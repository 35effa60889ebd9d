/*
 * Binds SettingsLanguageActivity's toolbar. bind finds the required view by id and casts it into
 * mToolbar, and unbind sets that field back to null.
 */
package com.zalsavel.mangarock.android.screens.settings.language;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.google.android.gms.R;

public class SettingsLanguageActivity$$ViewBinder<T extends SettingsLanguageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
  }
}
