package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.views.BezelImageView;

/**
 * Views of one history row. ButterKnife.bind fills every field in the constructor, so none may be
 * used before then.
 */
public class RockHistoryViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.thumbnail) public BezelImageView mUserThumbnailView;
    @Bind(R.id.regularThumbnail) public ImageView mRegularThumbnail;
    @Bind(R.id.progressBar) public ProgressBar mThumbnailProgressBar;
    @Bind(R.id.description) public TextView mDescriptionTextView;
    @Bind(R.id.amount) public TextView mAmountTextView;
    @Bind(R.id.date) public TextView mDateTextView;
    @Bind(R.id.action) TextView mActionTextView;

    public RockHistoryViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /**
     * Shows a fixed drawable. The spinner and the bezel thumbnail are hidden, and the image is
     * centred without cropping.
     */
    public final void setThumbnailRes(int resourceId) {
        mThumbnailProgressBar.setVisibility(View.GONE);
        mUserThumbnailView.setVisibility(View.GONE);
        mRegularThumbnail.setImageResource(resourceId);
        mRegularThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * TextUtils.isEmpty treats null as empty, so null or "" hides the action view. Otherwise it is
     * made visible again, because a recycled row may have hidden it.
     */
    public final void setActionLabel(String actionText) {
        if (TextUtils.isEmpty(actionText)) {
            mActionTextView.setVisibility(View.GONE);
            return;
        }
        mActionTextView.setVisibility(View.VISIBLE);
        mActionTextView.setText(actionText);
    }
}
