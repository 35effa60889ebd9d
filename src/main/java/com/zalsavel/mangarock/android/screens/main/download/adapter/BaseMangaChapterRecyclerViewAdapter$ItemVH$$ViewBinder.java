/*
 * Fills the chapter row holder's fields for ButterKnife. bind finds the title by id txtTitle and
 * casts it into mTxtTitle, then stores the new_indicator view as it is. unbind nulls both fields.
 */
package com.zalsavel.mangarock.android.screens.main.download.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.facebook.ads.R;

public class BaseMangaChapterRecyclerViewAdapter$ItemVH$$ViewBinder<T extends BaseMangaChapterRecyclerViewAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtTitle, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, R.id.txtTitle, "field 'mTxtTitle'");
    view = finder.findRequiredView(source, R.id.new_indicator, "field 'mViewNewIndicator'");
    // The indicator field is typed as a plain View, so it is stored without a cast.
    target.mViewNewIndicator = view;
  }

  @Override public void unbind(T target) {
    target.mTxtTitle = null;
    target.mViewNewIndicator = null;
  }
}
