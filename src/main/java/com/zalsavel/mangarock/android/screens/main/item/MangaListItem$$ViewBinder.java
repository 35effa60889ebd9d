package com.zalsavel.mangarock.android.screens.main.item;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.ads.R;

public class MangaListItem$$ViewBinder<T extends MangaListItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131690046, "field 'mImgThumbnail'");
    target.mImgThumbnail = finder.castView(view, 2131690046, "field 'mImgThumbnail'");
    view = finder.findRequiredView(source, 2131689711, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, 2131689711, "field 'mProgressBar'");
    view = finder.findRequiredView(source, 2131690170, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, 2131690170, "field 'mTxtTitle'");
    view = finder.findRequiredView(source, 2131690050, "field 'mTxtSubtitle1'");
    target.mTxtSubtitle1 = finder.castView(view, 2131690050, "field 'mTxtSubtitle1'");
    view = finder.findRequiredView(source, 2131690052, "field 'mTxtSubtitle2'");
    target.mTxtSubtitle2 = finder.castView(view, 2131690052, "field 'mTxtSubtitle2'");
    view = finder.findRequiredView(source, 2131690038, "field 'mTxtSubtitle3'");
    target.mTxtSubtitle3 = finder.castView(view, 2131690038, "field 'mTxtSubtitle3'");
    view = finder.findRequiredView(source, 2131690043, "field 'mBtnMore' and method 'onMoreButtonClick'");
    target.mBtnMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onMoreButtonClick(v);
      }
    });
    view = finder.findRequiredView(source, 2131690184, "field 'mThumbnailContainer'");
    target.mThumbnailContainer = view;
    view = finder.findRequiredView(source, 2131690185, "field 'mCheckboxContainer'");
    target.mCheckboxContainer = view;
    view = finder.findRequiredView(source, R.id.checkbox, "field 'mCheckBox'");
    target.mCheckBox = finder.castView(view, R.id.checkbox, "field 'mCheckBox'");
    view = finder.findRequiredView(source, 2131690169, "field 'mNoImageView'");
    target.mNoImageView = view;
  }

  @Override public void unbind(T target) {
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
