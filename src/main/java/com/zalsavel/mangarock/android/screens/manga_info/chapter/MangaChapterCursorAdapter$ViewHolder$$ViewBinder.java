/*
 * Binds the plain chapter row: it finds the required title and new-indicator views in the source
 * and stores them in the holder, and `unbind` sets both fields back to null.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import zalsavel.R;

public class MangaChapterCursorAdapter$ViewHolder$$ViewBinder<T extends MangaChapterCursorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mTxtTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txtTitle, "field 'mTxtTitle'"), R.id.txtTitle, "field 'mTxtTitle'");
    target.mViewNewIndicator = (View) finder.findRequiredView(source, R.id.new_indicator, "field 'mViewNewIndicator'");
  }

  @Override
  public void unbind(T target) {
    target.mTxtTitle = null;
    target.mViewNewIndicator = null;
  }
}
