package com.zalsavel.mangarock.android.screens.earn_rocks;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;

/**
 * Only hides the row's progress bar when the load ends, whether it succeeded or failed. Returning
 * false lets the loader apply the result itself.
 */
public final class RockHistoryViewHolder$5 implements RequestListener {
    final RockHistoryViewHolder holder;

    public RockHistoryViewHolder$5(RockHistoryViewHolder viewHolder) {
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
