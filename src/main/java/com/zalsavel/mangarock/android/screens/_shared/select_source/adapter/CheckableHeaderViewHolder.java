/*
 * Row holder for a language-group header that also carries a checkbox. The constructor binds both
 * views, and bind fills in only the header title taken from a SourceGroup.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.ads.R;

import zalsavel.SourceGroup;
import zalsavel.ViewHolder;

public class CheckableHeaderViewHolder extends ViewHolder {
    @Bind(R.id.text)
    TextView mTextView;
    @Bind(R.id.checkbox)
    public CheckBox mCheckBox;

    public CheckableHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * data must be a SourceGroup or the cast throws. The public checkbox is not touched here.
     */
    @Override
    public final void bind(Object data) {
        SourceGroup sourceGroup = (SourceGroup) data;
        mTextView.setText(sourceGroup.title);
    }
}
