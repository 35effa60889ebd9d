/*
 * Binds the chapter-list fragment's toolbar, range-hint text and list view by id from its root
 * view, casting each to its field type, and nulls all three in unbind.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.R;

public class BaseSelectableChapterListDialogFragment$$ViewBinder<T extends BaseSelectableChapterListDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field name if the id is missing from the inflated layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.range_notification, "field 'mRangeNotification'");
    target.mRangeNotification = finder.castView(view, R.id.range_notification, "field 'mRangeNotification'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mRangeNotification = null;
    target.mListView = null;
  }
}
