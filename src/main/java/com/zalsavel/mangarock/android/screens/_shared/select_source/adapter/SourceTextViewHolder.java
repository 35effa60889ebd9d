/*
 * Shows one selectable source row. The constructor binds the views and attaches the info-button
 * listener once. bind then fills the row from a SourceItem and dims and disables it when its
 * status is DISABLED.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.ads.R;
import com.zalsavel.mangarock.android.lib.model.MangaSourceStatus;

import zalsavel.SourceListItem;
import zalsavel.SourceItem;
import zalsavel.SourceTextClickListener;
import zalsavel.ViewHolder;

public class SourceTextViewHolder extends ViewHolder {
    public SourceItem item;
    View rootView;
    @Bind(R.id.text)
    TextView mTextView;
    @Bind(R.id.source_info_button)
    ImageButton mButtonInfo;
    @Bind(R.id.source_recommended)
    TextView mRecommendedTextView;

    @Override
    public final void bind(Object data) {
        // The cast chain requires data to be a SourceItem; any other SourceListItem fails with a
        // ClassCastException on the second cast.
        SourceListItem item1 = (SourceListItem) data;
        itemView.getContext();
        item = (SourceItem) item1;
        mTextView.setText(item.name);
        // The recommended label follows item.enabled, not status, so a row can be labelled
        // recommended and still be disabled.
        mRecommendedTextView.setVisibility(item.enabled ? View.VISIBLE: View.GONE);
        // Both branches set the enabled state and the text color, so a recycled holder never keeps
        // the look of the item it showed before.
        if (item.status.equals(MangaSourceStatus.DISABLED)) {
            itemView.setEnabled(false);
            mTextView.setEnabled(false);
            mTextView.setTextColor(0xffa0a4af);
        } else {
            itemView.setEnabled(true);
            mTextView.setEnabled(true);
            mTextView.setTextColor(0xffffffff);
        }
    }

    public SourceTextViewHolder(View view) {
        super(view);
        rootView = view;
        ButterKnife.bind(this, view);
        // The info listener is made once per holder and receives the holder itself, not the item
        // bound at this moment.
        mButtonInfo.setOnClickListener(SourceTextClickListener.create(this, view));
    }
}
