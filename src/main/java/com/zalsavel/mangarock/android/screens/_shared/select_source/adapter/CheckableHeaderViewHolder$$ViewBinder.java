/*
 * Binds the required checkbox and text views into a CheckableHeaderViewHolder, and nulls both on
 * unbind so the holder drops its view references. The imported R class must define the checkbox
 * and text ids. A missing view, or one of the wrong class, makes ButterKnife fail and name the
 * field.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.ads.R;

public class CheckableHeaderViewHolder$$ViewBinder<T extends CheckableHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkbox, "field 'mCheckBox'");
    target.mCheckBox = (CheckBox) finder.castView(view, R.id.checkbox, "field 'mCheckBox'");
    view = finder.findRequiredView(source, R.id.text, "field 'mTextView'");
    target.mTextView = (TextView) finder.castView(view, R.id.text, "field 'mTextView'");
  }

  @Override public void unbind(T target) {
    target.mCheckBox = null;
    target.mTextView = null;
  }
}
