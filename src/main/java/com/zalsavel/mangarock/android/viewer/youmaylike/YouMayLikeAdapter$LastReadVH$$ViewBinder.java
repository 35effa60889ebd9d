/*
 * Fills the six view fields of a YouMayLikeAdapter.LastReadVH from a row layout, and clears them
 * again on unbind. ButterKnife finds this class by its name when LastReadVH calls
 * ButterKnife.bind.
 */
package com.zalsavel.mangarock.android.viewer.youmaylike;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import zalsavel.R;

public class YouMayLikeAdapter$LastReadVH$$ViewBinder<T extends YouMayLikeAdapter.LastReadVH> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each field takes two steps. findRequiredView fails with a message naming the field if the ID
    // is absent, and castView fails the same way if the view has the wrong type. A layout change
    // therefore shows up at bind time rather than as a later null.
    view = finder.findRequiredView(source, R.id.txt_title, "field 'mName'");
    target.mName = (TextView) finder.castView(view, R.id.txt_title, "field 'mName'");
    view = finder.findRequiredView(source, R.id.txt_last_read_1, "field 'mSubtitle1'");
    target.mSubtitle1 = (TextView) finder.castView(view, R.id.txt_last_read_1, "field 'mSubtitle1'");
    view = finder.findRequiredView(source, R.id.txt_last_read_2, "field 'mSubtitle2'");
    target.mSubtitle2 = (TextView) finder.castView(view, R.id.txt_last_read_2, "field 'mSubtitle2'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mLoading'");
    target.mLoading = (ProgressBar) finder.castView(view, R.id.progress, "field 'mLoading'");
    view = finder.findRequiredView(source, R.id.img_thumbnail, "field 'mThumbnail'");
    target.mThumbnail = (ImageView) finder.castView(view, R.id.img_thumbnail, "field 'mThumbnail'");
    view = finder.findRequiredView(source, R.id.no_image, "field 'mNoImage'");
    target.mNoImage = (ImageView) finder.castView(view, R.id.no_image, "field 'mNoImage'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the references lets the unbound row's views be collected.
    target.mName = null;
    target.mSubtitle1 = null;
    target.mSubtitle2 = null;
    target.mLoading = null;
    target.mThumbnail = null;
    target.mNoImage = null;
  }
}
