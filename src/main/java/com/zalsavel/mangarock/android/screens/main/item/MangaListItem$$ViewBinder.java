/*
 * Connects a MangaListItem to the children of its inflated layout. bind finds each required view
 * by id, casts the typed ones and stores them in the item's package-visible fields, and routes
 * clicks on the more button to onMoreButtonClick through a debouncing listener. unbind clears all
 * eleven of those fields so the item stops holding its views. If the layout lacks a required view,
 * findRequiredView throws, and the quoted description names the field involved.
 */
package com.zalsavel.mangarock.android.screens.main.item;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.ads.R;

public class MangaListItem$$ViewBinder<T extends MangaListItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_thumbnail, "field 'mImgThumbnail'");
    target.mImgThumbnail = finder.castView(view, R.id.img_thumbnail, "field 'mImgThumbnail'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, R.id.txt_title, "field 'mTxtTitle'");
    view = finder.findRequiredView(source, R.id.txt_subtitle_1, "field 'mTxtSubtitle1'");
    target.mTxtSubtitle1 = finder.castView(view, R.id.txt_subtitle_1, "field 'mTxtSubtitle1'");
    view = finder.findRequiredView(source, R.id.txt_subtitle_2, "field 'mTxtSubtitle2'");
    target.mTxtSubtitle2 = finder.castView(view, R.id.txt_subtitle_2, "field 'mTxtSubtitle2'");
    view = finder.findRequiredView(source, R.id.txt_subtitle_3, "field 'mTxtSubtitle3'");
    target.mTxtSubtitle3 = finder.castView(view, R.id.txt_subtitle_3, "field 'mTxtSubtitle3'");
    // mBtnMore is a plain View, so it is stored without castView; the same view also receives the
    // click listener.
    view = finder.findRequiredView(source, R.id.btn_more, "field 'mBtnMore' and method 'onMoreButtonClick'");
    target.mBtnMore = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap calls onMoreButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onMoreButtonClick(v);
      }
    });
    // The containers and the no-image view are plain Views and need no cast.
    view = finder.findRequiredView(source, R.id.thumbnail_container, "field 'mThumbnailContainer'");
    target.mThumbnailContainer = view;
    view = finder.findRequiredView(source, R.id.checkbox_container, "field 'mCheckboxContainer'");
    target.mCheckboxContainer = view;
    view = finder.findRequiredView(source, R.id.checkbox, "field 'mCheckBox'");
    target.mCheckBox = finder.castView(view, R.id.checkbox, "field 'mCheckBox'");
    view = finder.findRequiredView(source, R.id.no_image, "field 'mNoImageView'");
    target.mNoImageView = view;
  }

  @Override public void unbind(T target) {
    // Nulls every field that bind assigned.
    target.mImgThumbnail = null;
    target.mProgressBar = null;
    target.mTxtTitle = null;
    target.mTxtSubtitle1 = null;
    target.mTxtSubtitle2 = null;
    target.mTxtSubtitle3 = null;
    target.mBtnMore = null;
    target.mThumbnailContainer = null;
    target.mCheckboxContainer = null;
    target.mCheckBox = null;
    target.mNoImageView = null;
  }
}
