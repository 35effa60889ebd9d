/*
 * Binds the required explanation TextView into SourceTextExplainViewHolder's mTextView and nulls
 * it on unbind. ButterKnife fails and names the field if the view is missing or is not a TextView.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import zalsavel.R;

public class SourceTextExplainViewHolder$$ViewBinder<T extends SourceTextExplainViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.source_explain_text, "field 'mTextView'");
    target.mTextView = (TextView) finder.castView(view, R.id.source_explain_text, "field 'mTextView'");
  }

  @Override public void unbind(T target) {
    target.mTextView = null;
  }
}
