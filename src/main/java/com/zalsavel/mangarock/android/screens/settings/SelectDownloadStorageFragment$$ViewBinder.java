/*
 * Binds a SelectDownloadStorageFragment to its inflated layout: bind looks up three required views
 * by id, casts each to the type of its field and stores it in the target, and unbind sets the same
 * three fields back to null.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.view.View;

import butterknife.ButterKnife;
import zalsavel.R;

public class SelectDownloadStorageFragment$$ViewBinder<T extends SelectDownloadStorageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from source, so
    // a layout lacking any of these views stops binding here.
    view = finder.findRequiredView(source, R.id.storage_group, "field 'mStorageListView'");
    target.mStorageListView = finder.castView(view, R.id.storage_group, "field 'mStorageListView'");
    view = finder.findRequiredView(source, R.id.txt_storage_space_info, "field 'mSpaceInfoTxt'");
    target.mSpaceInfoTxt = finder.castView(view, R.id.txt_storage_space_info, "field 'mSpaceInfoTxt'");
    view = finder.findRequiredView(source, R.id.choose_storage_text, "field 'mChooseStorageTxt'");
    target.mChooseStorageTxt = finder.castView(view, R.id.choose_storage_text, "field 'mChooseStorageTxt'");
  }

  /**
   * Only the field references are dropped; the views themselves are left untouched.
   */
  @Override public void unbind(T target) {
    target.mStorageListView = null;
    target.mSpaceInfoTxt = null;
    target.mChooseStorageTxt = null;
  }
}
