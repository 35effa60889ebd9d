/*
 * Connects a MangaThumbItem to its layout. bind finds each required view by id, casts the typed
 * ones into the item's fields and routes debounced clicks on the more button to onMoreButtonClick.
 * unbind nulls all six of those fields. If the layout lacks a required view, findRequiredView
 * throws, and its message names the field involved.
 */
package com.zalsavel.mangarock.android.screens.main.item;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.ads.R;

public class MangaThumbItem$$ViewBinder<T extends MangaThumbItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_container, "field 'mImageContainer'");
    target.mImageContainer = view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.image, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.txt_subtitle, "field 'mSubtitleTextView'");
    target.mSubtitleTextView = finder.castView(view, R.id.txt_subtitle, "field 'mSubtitleTextView'");
    // The more button is kept as a plain View, which needs no cast, and it also receives the click
    // listener.
    view = finder.findRequiredView(source, R.id.btn_more, "field 'mMoreButton' and method 'onMoreButtonClick'");
    target.mMoreButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onMoreButtonClick();
      }
    });
    // The progress view is cast because the item's field is typed as ProgressBar.
    view = finder.findRequiredView(source, R.id.progress, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.progress, "field 'mLoadingView'");
  }

  @Override public void unbind(T target) {
    target.mImageContainer = null;
    target.mImageView = null;
    target.mTitleTextView = null;
    target.mSubtitleTextView = null;
    target.mMoreButton = null;
    target.mLoadingView = null;
  }
}
