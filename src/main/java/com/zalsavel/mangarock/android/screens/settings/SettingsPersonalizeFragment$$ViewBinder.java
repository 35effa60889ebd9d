/*
 * Binds the startup-screen spinner of SettingsPersonalizeFragment. bind finds the required view by
 * id and casts it into mSpinnerStartup, and unbind sets that field back to null so the fragment
 * stops referencing the view.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.view.View;
import android.widget.Spinner;

import butterknife.ButterKnife;
import zalsavel.R;

public class SettingsPersonalizeFragment$$ViewBinder<T extends SettingsPersonalizeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.spinner_startup, "field 'mSpinnerStartup'");
    target.mSpinnerStartup = (Spinner) finder.castView(view, R.id.spinner_startup, "field 'mSpinnerStartup'");
  }

  @Override
  public void unbind(T target) {
    target.mSpinnerStartup = null;
  }
}
