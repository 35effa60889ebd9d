/*
 * Connects the onboarding login button and skip text to OnboardingActivity's onLoginClick and
 * onSkipClick. Each listener is a DebouncingOnClickListener, so clicks in quick succession are
 * collapsed into one call. A missing view id makes the bind fail at once.
 */
package com.zalsavel.mangarock.android.screens.onboarding;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.R;

public class OnboardingActivity$$ViewBinder<T extends OnboardingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    ((View) finder.findRequiredView(source, R.id.onboarding_btn_login, "method 'onLoginClick'"))
        .setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View view) {
        target.onLoginClick(view);
      }
    });
    ((View) finder.findRequiredView(source, R.id.onboarding_txt_skip, "method 'onSkipClick'"))
        .setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View view) {
        target.onSkipClick(view);
      }
    });
  }

  /**
   * Nothing to clear here, because only listeners were set and no field of the target holds a
   * view.
   */
  @Override public void unbind(T target) {
  }
}
