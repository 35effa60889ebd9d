/*
 * Binds the selectable chapter row by first running the plain row binding and then looking up the
 * row's checkbox and flag views; unbinding clears them in the same order.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.facebook.ads.R;

public class MangaChapterCursorAdapter$SelectableHolder$$ViewBinder<T extends MangaChapterCursorAdapter.SelectableHolder> extends MangaChapterCursorAdapter$ViewHolder$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // The parent binding fills the title and new-indicator fields before the extra views are
    // added.
    super.bind(finder, target, source);
    target.mCheckBox = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.checkbox, "field 'mCheckBox'"), R.id.checkbox, "field 'mCheckBox'");
    target.mFlag = (View) finder.findRequiredView(source, R.id.flag, "field 'mFlag'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the parent fields first, then the checkbox and flag, undoes everything `bind` set.
    super.unbind(target);
    target.mCheckBox = null;
    target.mFlag = null;
  }
}
