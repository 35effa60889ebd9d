/*
 * Binds the required text view into HeaderViewHolder's mTextView and nulls it on unbind.
 * ButterKnife fails and names the field if that view is missing or is not a TextView.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.ads.R;

public class HeaderViewHolder$$ViewBinder<T extends HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'mTextView'");
    target.mTextView = (TextView) finder.castView(view, R.id.text, "field 'mTextView'");
  }

  @Override public void unbind(T target) {
    target.mTextView = null;
  }
}
