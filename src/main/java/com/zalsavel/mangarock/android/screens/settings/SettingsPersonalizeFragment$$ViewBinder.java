package com.zalsavel.mangarock.android.screens.settings;

import android.view.View;
import android.widget.Spinner;

import butterknife.ButterKnife;

public class SettingsPersonalizeFragment$$ViewBinder<T extends SettingsPersonalizeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131690103, "field 'mSpinnerStartup'");
    target.mSpinnerStartup = (Spinner) finder.castView(view, 2131690103, "field 'mSpinnerStartup'");
  }

  @Override
  public void unbind(T target) {
    target.mSpinnerStartup = null;
  }
}
