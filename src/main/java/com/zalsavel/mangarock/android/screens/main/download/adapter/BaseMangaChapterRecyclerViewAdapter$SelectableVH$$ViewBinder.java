/*
 * Binds the selectable chapter row by running the item binder first, which fills the title and the
 * new-chapter indicator, and then adding the checkbox and the flag view. unbind clears the
 * inherited fields through super before nulling its own two, so a holder of this type is always
 * filled and cleared as a whole.
 */
package com.zalsavel.mangarock.android.screens.main.download.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.facebook.ads.R;

public class BaseMangaChapterRecyclerViewAdapter$SelectableVH$$ViewBinder<T extends BaseMangaChapterRecyclerViewAdapter.SelectableVH> extends BaseMangaChapterRecyclerViewAdapter$ItemVH$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.checkbox, "field 'mCheckBox'");
    target.mCheckBox = finder.castView(view, R.id.checkbox, "field 'mCheckBox'");
    view = finder.findRequiredView(source, R.id.flag, "field 'mFlag'");
    target.mFlag = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mCheckBox = null;
    target.mFlag = null;
  }
}
