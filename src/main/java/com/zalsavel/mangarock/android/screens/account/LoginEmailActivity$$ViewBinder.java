/*
 * Connects the login activity to its layout: each of the four input views is looked up by resource
 * id in the given source, cast to its field's type and stored on the target, and three buttons get
 * click listeners that call the target's sign-in, sign-up and forgot-password methods. Bind must
 * run before the activity reads those fields. Unbind clears only the four view fields and leaves
 * the click listeners on their views.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import zalsavel.R;

public class LoginEmailActivity$$ViewBinder<T extends LoginEmailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails if the id is missing from the source, and the quoted text names the
    // field in that error; castView fails if the view is not the field's type.
    target.mEmailLayout = ((TextInputLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_email, "field 'mEmailLayout'"), R.id.layout_email, "field 'mEmailLayout'"));
    target.mEmail = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.text_email, "field 'mEmail'"), R.id.text_email, "field 'mEmail'"));
    target.mPasswordLayout = ((TextInputLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_password, "field 'mPasswordLayout'"), R.id.layout_password, "field 'mPasswordLayout'"));
    target.mPassword = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.text_password, "field 'mPassword'"), R.id.text_password, "field 'mPassword'"));
    ((View)finder.findRequiredView(source, R.id.button_sign_in, "method 'onSignInClicked'")).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View view) {
        target.onSignInClicked(view);
      }
    });
    ((View)finder.findRequiredView(source, R.id.textview_signup, "method 'onSignUpClicked'")).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View view) {
        target.onSignUpClicked(view);
      }
    });
    ((View)finder.findRequiredView(source, R.id.button_forgot_password, "method 'onForgotPasswordClicked'")).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View view) {
        target.onForgotPasswordClicked(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared here, so the three listeners still point at the target until their
    // views go away.
    target.mEmailLayout = null;
    target.mEmail = null;
    target.mPasswordLayout = null;
    target.mPassword = null;
  }
}
