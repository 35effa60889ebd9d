/*
 * Row holder for a selectable source shown with a checkbox. The constructor binds the views and
 * attaches the info-button listener once for each holder. Each bind stores the current SourceItem
 * in the public sourceItem field, shows its name, and styles the row for the item's status.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.ads.R;
import com.zalsavel.mangarock.android.lib.model.MangaSourceStatus;

import zalsavel.SourceCheckboxClickListener;
import zalsavel.SourceItem;
import zalsavel.ViewHolder;

public class SourceCheckboxViewHolder extends ViewHolder {
    @Bind(R.id.text)
    TextView mTextView;

    @Bind(R.id.checkbox)
    public CheckBox mCheckBox;

    @Bind(R.id.source_info_button)
    ImageButton mButtonInfo;

    @Bind(R.id.source_recommended)
    TextView mRecommendedTextView;

    public SourceItem sourceItem;

    public SourceCheckboxViewHolder(final View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Set once here rather than in bind, because a RecyclerView reuses holders across items.
        // The factory receives both the holder and its row view.
        mButtonInfo.setOnClickListener(SourceCheckboxClickListener.create(this, itemView));
    }

    @Override
    public final void bind(Object data) {
        final Context context = itemView.getContext();
        sourceItem = (SourceItem) data;
        mTextView.setText(sourceItem.name);
        // The recommended label's visibility follows sourceItem.enabled: visible when it is true,
        // removed from layout when it is false.
        mRecommendedTextView.setVisibility(sourceItem.enabled ? View.VISIBLE : View.GONE);

        // Both branches set every property, because a recycled holder may still carry the other
        // state from its previous item. Disabled rows get a fixed opaque colour, and the others
        // get opaque white.
        if (sourceItem.status.equals(MangaSourceStatus.DISABLED)) {
            itemView.setEnabled(false);
            mCheckBox.setEnabled(false);
            mTextView.setEnabled(false);
            mTextView.setTextColor(0xFFA0A4AF);
        } else {
            itemView.setEnabled(true);
            mCheckBox.setEnabled(true);
            mTextView.setEnabled(true);
            mTextView.setTextColor(0xFFFFFFFF);
        }
    }
}
