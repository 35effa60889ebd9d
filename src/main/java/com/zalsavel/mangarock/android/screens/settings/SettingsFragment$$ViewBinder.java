package com.zalsavel.mangarock.android.screens.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131690068, "field 'mTxtStorageUsage'");
    target.mTxtStorageUsage = finder.castView(view, 2131690068, "field 'mTxtStorageUsage'");
    view = finder.findRequiredView(source, 2131690073, "field 'mTxtVersion'");
    target.mTxtVersion = finder.castView(view, 2131690073, "field 'mTxtVersion'");
    view = finder.findRequiredView(source, 2131690069, "field 'mStorageTxt'");
    target.mStorageTxt = finder.castView(view, 2131690069, "field 'mStorageTxt'");
    view = finder.findRequiredView(source, 2131690063, "method 'onAboutUsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onAboutUsClicked(v);
      }
    });
    view = finder.findRequiredView(source, 2131690064, "method 'onEmailSupportClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onEmailSupportClicked(v);
      }
    });
    view = finder.findRequiredView(source, 2131690062, "method 'onRateClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onRateClicked(v);
      }
    });
    view = finder.findRequiredView(source, 2131690072, "method 'onResetClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onResetClicked(v);
      }
    });
    view = finder.findRequiredView(source, 2131690066, "method 'onPersionalizeClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onPersionalizeClicked(v);
      }
    });
    view = finder.findRequiredView(source, 2131690065, "method 'onLanguageClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLanguageClicked(v);
      }
    });
    view = finder.findRequiredView(source, 2131690067, "method 'onNotificationsClicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onNotificationsClicks(v);
      }
    });
    view = finder.findRequiredView(source, 2131690070, "method 'onSelectStorageClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSelectStorageClicked(v);
      }
    });
    view = finder.findRequiredView(source, 2131690061, "method 'onCheckUpdateClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCheckUpdateClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTxtStorageUsage = null;
    target.mTxtVersion = null;
    target.mStorageTxt = null;
  }
}
