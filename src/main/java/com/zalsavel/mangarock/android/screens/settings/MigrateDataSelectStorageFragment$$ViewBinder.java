/*
 * Injects the storage row container, the available-space text and the choose-storage caption into
 * MigrateDataSelectStorageFragment's fields, looking each up by id in the inflated view. A missing
 * id or a view of another type makes the bind fail at once, not later when a field is used. unbind
 * sets all three fields back to null.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.R;

public class MigrateDataSelectStorageFragment$$ViewBinder<T extends MigrateDataSelectStorageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mStorageListView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.all_storage_list_view,
        "field 'mStorageListView'"), R.id.all_storage_list_view, "field 'mStorageListView'");
    target.mSpaceInfoTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.available_space_text_view,
        "field 'mSpaceInfoTxt'"), R.id.available_space_text_view, "field 'mSpaceInfoTxt'");
    target.mChooseStorageTxt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.choose_storage_text,
        "field 'mChooseStorageTxt'"), R.id.choose_storage_text, "field 'mChooseStorageTxt'");
  }

  @Override public void unbind(T target) {
    target.mStorageListView = null;
    target.mSpaceInfoTxt = null;
    target.mChooseStorageTxt = null;
  }
}
