/*
 * Injects the toolbar view into MigrateDataActivity.mToolbar on bind and clears that field on
 * unbind. The bind fails if the layout lacks the view or the view is not a Toolbar.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.google.android.gms.R;

public class MigrateDataActivity$$ViewBinder<T extends MigrateDataActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar,
        "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
  }
}
