package com.zalsavel.mangarock.android.screens.account;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Sets the four view fields and the three click handlers on a LoginEmailActivity.
 */
public class LoginEmailActivity$$ViewBinder<T extends LoginEmailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws if the layout lacks the view, so the layout must contain every one
    // of these.
    target.mEmailLayout = ((TextInputLayout)finder.castView((View)finder.findRequiredView(source, 2131689643, "field 'mEmailLayout'"), 2131689643, "field 'mEmailLayout'"));
    target.mEmail = ((EditText)finder.castView((View)finder.findRequiredView(source, 2131689644, "field 'mEmail'"), 2131689644, "field 'mEmail'"));
    target.mPasswordLayout = ((TextInputLayout)finder.castView((View)finder.findRequiredView(source, 2131689645, "field 'mPasswordLayout'"), 2131689645, "field 'mPasswordLayout'"));
    target.mPassword = ((EditText)finder.castView((View)finder.findRequiredView(source, 2131689646, "field 'mPassword'"), 2131689646, "field 'mPassword'"));
    ((View)finder.findRequiredView(source, 2131689647, "method 'onSignInClicked'")).setOnClickListener(new DebouncingOnClickListener() {
      // DebouncingOnClickListener drops quick repeat clicks, so a double tap does not send two
      // sign-in requests.
      @Override
      public final void doClick(View view) {
        target.onSignInClicked(view);
      }
    });
    ((View)finder.findRequiredView(source, 2131689650, "method 'onSignUpClicked'")).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View view) {
        target.onSignUpClicked(view);
      }
    });
    ((View)finder.findRequiredView(source, 2131689649, "method 'onForgotPasswordClicked'")).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View view) {
        target.onForgotPasswordClicked(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here. The click listeners stay on the views.
    target.mEmailLayout = null;
    target.mEmail = null;
    target.mPasswordLayout = null;
    target.mPassword = null;
  }
}
