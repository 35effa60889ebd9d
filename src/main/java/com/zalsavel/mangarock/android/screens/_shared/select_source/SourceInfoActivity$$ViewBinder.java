/*
 * Binds the required description TextView into SourceInfoActivity's mDescriptionTextView and nulls
 * it on unbind. A missing view, or one of the wrong class, makes ButterKnife fail and name that
 * field.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import zalsavel.R;

public class SourceInfoActivity$$ViewBinder<T extends SourceInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.description, "field 'mDescriptionTextView'");
    target.mDescriptionTextView = (TextView) finder.castView(view, R.id.description, "field 'mDescriptionTextView'");
  }

  @Override public void unbind(T target) {
    target.mDescriptionTextView = null;
  }
}
