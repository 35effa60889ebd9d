/*
 * Row holder for a plain language-group header. The constructor binds its text view, and bind
 * shows the SourceGroup's title, so data must be a SourceGroup or the cast throws.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.ads.R;

import zalsavel.SourceGroup;
import zalsavel.ViewHolder;

public class HeaderViewHolder extends ViewHolder {
    @Bind(R.id.text)
    TextView mTextView;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public final void bind(Object data) {
        SourceGroup sourceGroup = (SourceGroup) data;
        mTextView.setText(sourceGroup.title);
    }
}
