package com.zalsavel.mangarock.android.viewer.youmaylike;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class YouMayLikeAdapter$LastReadVH$$ViewBinder<T extends YouMayLikeAdapter.LastReadVH> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131690170, "field 'mName'");
    target.mName = (TextView) finder.castView(view, 2131690170, "field 'mName'");
    view = finder.findRequiredView(source, 2131690171, "field 'mSubtitle1'");
    target.mSubtitle1 = (TextView) finder.castView(view, 2131690171, "field 'mSubtitle1'");
    view = finder.findRequiredView(source, 2131690172, "field 'mSubtitle2'");
    target.mSubtitle2 = (TextView) finder.castView(view, 2131690172, "field 'mSubtitle2'");
    view = finder.findRequiredView(source, 2131689711, "field 'mLoading'");
    target.mLoading = (ProgressBar) finder.castView(view, 2131689711, "field 'mLoading'");
    view = finder.findRequiredView(source, 2131690046, "field 'mThumbnail'");
    target.mThumbnail = (ImageView) finder.castView(view, 2131690046, "field 'mThumbnail'");
    view = finder.findRequiredView(source, 2131690169, "field 'mNoImage'");
    target.mNoImage = (ImageView) finder.castView(view, 2131690169, "field 'mNoImage'");
  }

  @Override
  public void unbind(T target) {
    target.mName = null;
    target.mSubtitle1 = null;
    target.mSubtitle2 = null;
    target.mLoading = null;
    target.mThumbnail = null;
    target.mNoImage = null;
  }
}
