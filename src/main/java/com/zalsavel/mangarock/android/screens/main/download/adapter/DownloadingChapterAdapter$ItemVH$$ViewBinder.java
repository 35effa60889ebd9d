/*
 * Fills the downloading row holder for ButterKnife. bind looks up the required title, percent and
 * progress views in that order and casts each into its typed field, the last one into a
 * ProgressBar. unbind nulls all three. If an id is missing from the layout, findRequiredView stops
 * binding with an error that carries the quoted field description.
 */
package com.zalsavel.mangarock.android.screens.main.download.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.facebook.ads.R;

public class DownloadingChapterAdapter$ItemVH$$ViewBinder<T extends DownloadingChapterAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.percent, "field 'mPercent'");
    target.mPercent = finder.castView(view, R.id.percent, "field 'mPercent'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress, "field 'mProgressBar'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mPercent = null;
    target.mProgressBar = null;
  }
}
