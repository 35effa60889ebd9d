/*
 * Holds one header row of a news list: the title text and a trash button whose clicks are passed
 * on to an optional listener.
 */
package com.zalsavel.mangarock.android.screens.news.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.title)
    public TextView mTextView;

    @OnClick(R.id.trash)
    public void onTrashIconClick() {
        // With no listener set, a trash click does nothing.
        if (listener != null) {
            listener.onTrashClicked();
        }
    }

    @Bind(R.id.trash)
    public ImageButton mTrashButton;

    public OnTrashClickListener listener;

    public interface OnTrashClickListener {
        void onTrashClicked();
    }

    public HeaderViewHolder(View v) {
        super(v);
        // Fills the bound fields from v, so they are set once the constructor returns.
        ButterKnife.bind(this, v);
    }
}
