/*
 * Binds LanguageItemHolder's radio button. bind finds the required view by id and casts it into
 * mRadioButton, and unbind nulls that field so the holder no longer references its view.
 */
package com.zalsavel.mangarock.android.screens.settings.language;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import zalsavel.R;

public class LanguageItemHolder$$ViewBinder<T extends LanguageItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radio, "field 'mRadioButton'");
    target.mRadioButton = (RadioButton) finder.castView(view, R.id.radio, "field 'mRadioButton'");
  }

  @Override
  public void unbind(T target) {
    target.mRadioButton = null;
  }
}
