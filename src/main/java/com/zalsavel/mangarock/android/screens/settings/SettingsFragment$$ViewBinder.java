/*
 * Binds a SettingsFragment to its layout. Three required TextViews are looked up, cast and stored
 * in the fragment's fields. Nine required buttons each get a DebouncingOnClickListener that
 * forwards the tap to the matching handler method on the fragment. unbind clears only the three
 * fields, so the buttons keep their listeners.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import zalsavel.R;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * target is final because the anonymous listeners capture it and call into it whenever a click
   * arrives.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.storage_space, "field 'mTxtStorageUsage'");
    target.mTxtStorageUsage = finder.castView(view, R.id.storage_space, "field 'mTxtStorageUsage'");
    view = finder.findRequiredView(source, R.id.txt_version, "field 'mTxtVersion'");
    target.mTxtVersion = finder.castView(view, R.id.txt_version, "field 'mTxtVersion'");
    view = finder.findRequiredView(source, R.id.selected_storage, "field 'mStorageTxt'");
    target.mStorageTxt = finder.castView(view, R.id.selected_storage, "field 'mStorageTxt'");
    view = finder.findRequiredView(source, R.id.btn_about_us, "method 'onAboutUsClicked'");
    // DebouncingOnClickListener ignores a click that arrives before the previous handled click has
    // been reset on the main thread, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onAboutUsClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_email, "method 'onEmailSupportClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onEmailSupportClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_rate, "method 'onRateClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onRateClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_reset, "method 'onResetClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onResetClicked(v);
      }
    });
    // The description and the call both use the method name exactly as declared in
    // SettingsFragment, onPersionalizeClicked; renaming one side without the other breaks the
    // binding.
    view = finder.findRequiredView(source, R.id.btn_personalize, "method 'onPersionalizeClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onPersionalizeClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_language, "method 'onLanguageClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLanguageClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_notifications, "method 'onNotificationsClicks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onNotificationsClicks(v);
      }
    });
    // The handler launches the storage screen with request code 83, which
    // SettingsFragment.onActivityResult matches.
    view = finder.findRequiredView(source, R.id.btn_select_storage, "method 'onSelectStorageClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSelectStorageClicked(v);
      }
    });
    // SettingsFragment hides this button in restrict mode, but a GONE view is still found and
    // bound here. Its handler takes no View, so the clicked view is not passed on.
    view = finder.findRequiredView(source, R.id.btn_check_update, "method 'onCheckUpdateClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCheckUpdateClicked();
      }
    });
  }

  /**
   * The listeners set in bind still hold target after this runs.
   */
  @Override public void unbind(T target) {
    target.mTxtStorageUsage = null;
    target.mTxtVersion = null;
    target.mStorageTxt = null;
  }
}
