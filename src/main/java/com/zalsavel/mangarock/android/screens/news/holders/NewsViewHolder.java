/*
 * Holds one news row: title and body text, plus three plain views for the new marker and the two
 * dividers, all bound from the row view at construction.
 */
package com.zalsavel.mangarock.android.screens.news.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.ads.R;

public class NewsViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.title)
    public TextView mTitleTextView;

    @Bind(R.id.text)
    public TextView mBodyTextView;

    @Bind(R.id.newIndicator)
    public View mNewIndicator;

    @Bind(R.id.itemDivider)
    public View mItemDivider;

    @Bind(R.id.sectionDivider)
    public View mSectionDivider;

    public NewsViewHolder(View itemView) {
        super(itemView);
        // The fields are set here, before any caller can read them.
        ButterKnife.bind(this, itemView);
    }
}
