/*
 * Connects the chapter list's header holder to its layout for ButterKnife. bind finds the required
 * view with id text in the source and casts it into mTextView, and unbind sets that field back to
 * null so the holder no longer refers to the view.
 */
package com.zalsavel.mangarock.android.screens.main.download.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.ads.R;

public class BaseMangaChapterRecyclerViewAdapter$HeaderVH$$ViewBinder<T extends BaseMangaChapterRecyclerViewAdapter.HeaderVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.text, "field 'mTextView'");
  }

  @Override public void unbind(T target) {
    target.mTextView = null;
  }
}
