package com.zalsavel.mangarock.android.screens.settings.language;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;

public class LanguageItemHolder$$ViewBinder<T extends LanguageItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131690163, "field 'mRadioButton'");
    target.mRadioButton = (RadioButton) finder.castView(view, 2131690163, "field 'mRadioButton'");
  }

  @Override
  public void unbind(T target) {
    target.mRadioButton = null;
  }
}
