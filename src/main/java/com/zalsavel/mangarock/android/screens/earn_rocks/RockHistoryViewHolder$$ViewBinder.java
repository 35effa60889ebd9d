/*
 * Fills and clears the seven view fields of RockHistoryViewHolder. bind finds each view by id in
 * the source with findRequiredView, then casts it to the field's type with castView. Both calls
 * get a description naming the target field, which they use in their error message when a view is
 * missing or has the wrong type. unbind sets all seven fields back to null so the holder drops its
 * references to those views. Each id and field pair mirrors an @Bind annotation on the holder.
 */
package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.views.BezelImageView;
import zalsavel.R;

public class RockHistoryViewHolder$$ViewBinder<T extends RockHistoryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One View local is reused for every lookup. Each findRequiredView is followed at once by its
    // cast into the matching field, so the two lines of a pair must stay together.
    View view;
    view = finder.findRequiredView(source, R.id.thumbnail, "field 'mUserThumbnailView'");
    target.mUserThumbnailView = finder.castView(view, R.id.thumbnail, "field 'mUserThumbnailView'");
    view = finder.findRequiredView(source, R.id.regularThumbnail, "field 'mRegularThumbnail'");
    target.mRegularThumbnail = finder.castView(view, R.id.regularThumbnail, "field 'mRegularThumbnail'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mThumbnailProgressBar'");
    target.mThumbnailProgressBar = finder.castView(view, R.id.progressBar, "field 'mThumbnailProgressBar'");
    view = finder.findRequiredView(source, R.id.description, "field 'mDescriptionTextView'");
    target.mDescriptionTextView = finder.castView(view, R.id.description, "field 'mDescriptionTextView'");
    view = finder.findRequiredView(source, R.id.amount, "field 'mAmountTextView'");
    target.mAmountTextView = finder.castView(view, R.id.amount, "field 'mAmountTextView'");
    view = finder.findRequiredView(source, R.id.date, "field 'mDateTextView'");
    target.mDateTextView = finder.castView(view, R.id.date, "field 'mDateTextView'");
    view = finder.findRequiredView(source, R.id.action, "field 'mActionTextView'");
    target.mActionTextView = finder.castView(view, R.id.action, "field 'mActionTextView'");
  }

  /**
   * No finder is needed here. Unbinding only clears the references that bind set, in the same
   * order.
   */
  @Override public void unbind(T target) {
    target.mUserThumbnailView = null;
    target.mRegularThumbnail = null;
    target.mThumbnailProgressBar = null;
    target.mDescriptionTextView = null;
    target.mAmountTextView = null;
    target.mDateTextView = null;
    target.mActionTextView = null;
  }
}
