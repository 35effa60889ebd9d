package com.zalsavel.mangarock.android.screens.settings;

import android.view.View;

import butterknife.ButterKnife;

public class SelectDownloadStorageFragment$$ViewBinder<T extends SelectDownloadStorageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131690080, "field 'mStorageListView'");
    target.mStorageListView = finder.castView(view, 2131690080, "field 'mStorageListView'");
    view = finder.findRequiredView(source, 2131690078, "field 'mSpaceInfoTxt'");
    target.mSpaceInfoTxt = finder.castView(view, 2131690078, "field 'mSpaceInfoTxt'");
    view = finder.findRequiredView(source, 2131690079, "field 'mChooseStorageTxt'");
    target.mChooseStorageTxt = finder.castView(view, 2131690079, "field 'mChooseStorageTxt'");
  }

  @Override public void unbind(T target) {
    target.mStorageListView = null;
    target.mSpaceInfoTxt = null;
    target.mChooseStorageTxt = null;
  }
}
