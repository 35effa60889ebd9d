/*
 * Holds the views of one rock-history row and toggles them through helpers and image-load
 * listeners. A row shows either the user thumbnail (a BezelImageView) or a regular image, with a
 * progress bar while an image loads. setThumbnailRes switches the row to a fixed drawable.
 * setActionLabel hides the action text when there is none. The two nested RequestListener classes
 * hide the progress bar when a Glide load ends. ButterKnife binds the fields in the constructor,
 * so they are usable only after construction.
 */
package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.views.BezelImageView;

public class RockHistoryViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.thumbnail) public BezelImageView mUserThumbnailView;
    @Bind(R.id.regularThumbnail) public ImageView mRegularThumbnail;
    @Bind(R.id.progressBar) public ProgressBar mThumbnailProgressBar;
    @Bind(R.id.description) public TextView mDescriptionTextView;
    @Bind(R.id.amount) public TextView mAmountTextView;
    @Bind(R.id.date) public TextView mDateTextView;
    /**
     * Unlike the other fields, this one is package-private, so code outside the package changes it
     * through setActionLabel.
     */
    @Bind(R.id.action) TextView mActionTextView;

    public RockHistoryViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /**
     * Hides the progress bar and the user thumbnail, leaving only the regular image with a local
     * drawable. CENTER_INSIDE fits the whole drawable inside the view without cropping.
     */
    public final void setThumbnailRes(int resourceId) {
        mThumbnailProgressBar.setVisibility(View.GONE);
        mUserThumbnailView.setVisibility(View.GONE);
        mRegularThumbnail.setImageResource(resourceId);
        mRegularThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either one hides the label. The else
     * path sets VISIBLE again, which a recycled holder needs if the label was hidden earlier.
     */
    public final void setActionLabel(String actionText) {
        if (TextUtils.isEmpty(actionText)) {
            mActionTextView.setVisibility(View.GONE);
            return;
        }
        mActionTextView.setVisibility(View.VISIBLE);
        mActionTextView.setText(actionText);
    }

    /**
     * Handles a manga cover load into the regular image; 8 is View.GONE. On failure it shows a
     * placeholder background with CENTER_INSIDE. On success it switches to CENTER_CROP and removes
     * that background. Returning false lets Glide apply the result or the error to the target
     * itself.
     */
    public static final class MangaThumbnailListener implements RequestListener {
        final RockHistoryViewHolder holder;

        public MangaThumbnailListener(RockHistoryViewHolder viewHolder) {
            this.holder = viewHolder;
        }

        @Override
        public final boolean onException(Exception exception, Object model, Target target, boolean isFirstResource) {
            this.holder.mThumbnailProgressBar.setVisibility(8);
            this.holder.mRegularThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.holder.mRegularThumbnail.setBackgroundResource(R.drawable.bg_placeholder_manga);
            return false;
        }

        @Override
        public final boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            this.holder.mThumbnailProgressBar.setVisibility(8);
            this.holder.mRegularThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.holder.mRegularThumbnail.setBackground(null);
            return false;
        }
    }

    /**
     * Hides the progress bar when a friend avatar load ends, whether it fails or succeeds. It
     * returns false so Glide still updates the target.
     */
    public static final class FriendAvatarListener implements RequestListener {
        final RockHistoryViewHolder holder;

        public FriendAvatarListener(RockHistoryViewHolder viewHolder) {
            this.holder = viewHolder;
        }

        @Override
        public final boolean onException(Exception exception, Object model, Target target, boolean isFirstResource) {
            this.holder.mThumbnailProgressBar.setVisibility(8);
            return false;
        }

        @Override
        public final boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            this.holder.mThumbnailProgressBar.setVisibility(8);
            return false;
        }
    }
}
