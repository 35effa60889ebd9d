package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

public class OfferHeaderViewHolder extends RecyclerView.ViewHolder {
  @Bind(2131689699) public TextView mRockAmountTextView;
  @Bind(2131689700) public TextView mRockStatusTextView;

  public OfferHeaderViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }
}
