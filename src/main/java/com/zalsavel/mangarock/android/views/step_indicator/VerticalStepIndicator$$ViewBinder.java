/*
 * Binds a VerticalStepIndicator's child views to its fields by id, and clears those fields on
 * unbind.
 */
package com.zalsavel.mangarock.android.views.step_indicator;

import android.view.View;

import butterknife.ButterKnife;

import com.facebook.ads.R;

public class VerticalStepIndicator$$ViewBinder<T extends VerticalStepIndicator> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source view, and its error names the
    // quoted field description; castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.step_bullet_container, "field 'mBulletContainerView'");
    target.mBulletContainerView = finder.castView(view, R.id.step_bullet_container, "field 'mBulletContainerView'");
    view = finder.findRequiredView(source, R.id.step_bullet_text, "field 'mBulletTextView'");
    target.mBulletTextView = finder.castView(view, R.id.step_bullet_text, "field 'mBulletTextView'");
    view = finder.findRequiredView(source, R.id.text, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.text, "field 'mTextView'");
    view = finder.findRequiredView(source, R.id.step_full_container, "field 'mFullContainer'");
    target.mFullContainer = finder.castView(view, R.id.step_full_container, "field 'mFullContainer'");
    // mLineView is declared as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.step_line, "field 'mLineView'");
    target.mLineView = view;
  }

  @Override public void unbind(T target) {
    // Nulling each field drops the target's references to the bound views.
    target.mBulletContainerView = null;
    target.mBulletTextView = null;
    target.mTextView = null;
    target.mFullContainer = null;
    target.mLineView = null;
  }
}
