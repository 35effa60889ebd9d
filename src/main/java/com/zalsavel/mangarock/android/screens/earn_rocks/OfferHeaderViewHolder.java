/*
 * Holds the two text views of the header row that shows a rock amount and status. They are bound
 * from the row's view as soon as the holder is built.
 */
package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import zalsavel.R;

public class OfferHeaderViewHolder extends RecyclerView.ViewHolder {
  @Bind(R.id.rock_amount_text) public TextView mRockAmountTextView;
  @Bind(R.id.rock_status_text) public TextView mRockStatusTextView;

  public OfferHeaderViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }
}
