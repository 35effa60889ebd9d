package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.widget.ImageView;

import com.zalsavel.mangarock.android.R;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;

/**
 * Image listener for a row's regular thumbnail. Either outcome hides the spinner. Returning false
 * leaves the result to the image loader's default handling.
 */
public final class RockHistoryViewHolder$1 implements RequestListener {
    final RockHistoryViewHolder holder;

    public RockHistoryViewHolder$1(RockHistoryViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public final boolean onException(Exception exception, Object model, Target target, boolean isFirstResource) {
        this.holder.mThumbnailProgressBar.setVisibility(8);
        // Failure centres the image over the placeholder background. Success crops it to fill and
        // removes that background, so a recycled row that failed before shows no leftover
        // placeholder.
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
