/*
 * Ties the downloading list's header holder to its layout for ButterKnife. bind casts the required
 * view with id text into mTextView, and unbind nulls it.
 */
package com.zalsavel.mangarock.android.screens.main.download.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.facebook.ads.R;

public class DownloadingChapterAdapter$HeaderVH$$ViewBinder<T extends DownloadingChapterAdapter.HeaderVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.text, "field 'mTextView'");
  }

  @Override public void unbind(T target) {
    target.mTextView = null;
  }
}
