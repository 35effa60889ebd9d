/*
 * Binds the four required views of a radio-button source row (radio button, name text, info button
 * and recommended label) into a SourceRadioButtonViewHolder. unbind nulls all four, so the holder
 * no longer keeps references to them.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.ads.R;

public class SourceRadioButtonViewHolder$$ViewBinder<T extends SourceRadioButtonViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup must succeed. A missing id, or a view of the wrong class, stops binding with an
   * error that names the affected field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radio, "field 'mRadioButton'");
    target.mRadioButton = (RadioButton) finder.castView(view, R.id.radio, "field 'mRadioButton'");
    view = finder.findRequiredView(source, R.id.text, "field 'mTextView'");
    target.mTextView = (TextView) finder.castView(view, R.id.text, "field 'mTextView'");
    view = finder.findRequiredView(source, R.id.source_info_button, "field 'mButtonInfo'");
    target.mButtonInfo = (ImageButton) finder.castView(view, R.id.source_info_button, "field 'mButtonInfo'");
    view = finder.findRequiredView(source, R.id.source_recommended, "field 'mRecommendedTextView'");
    target.mRecommendedTextView = (TextView) finder.castView(view, R.id.source_recommended, "field 'mRecommendedTextView'");
  }

  @Override public void unbind(T target) {
    target.mRadioButton = null;
    target.mTextView = null;
    target.mButtonInfo = null;
    target.mRecommendedTextView = null;
  }
}
