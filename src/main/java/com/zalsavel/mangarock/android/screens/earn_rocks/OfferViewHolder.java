/*
 * Holds one offer row's icon, title, description, action and badge views. They are bound right
 * away in the constructor from the row's view, so they can be used as soon as the holder exists.
 */
package com.zalsavel.mangarock.android.screens.earn_rocks;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.ads.R;

public class OfferViewHolder extends RecyclerView.ViewHolder {
  @Bind(R.id.icon) public ImageView mIconView;
  @Bind(R.id.title) public TextView mTitleView;
  @Bind(R.id.offer_description) public TextView mDescriptionView;
  @Bind(R.id.offer_call_to_action) public TextView mCallToActionView;
  @Bind(R.id.offer_badge_count) public TextView mBadgeCound;

  public OfferViewHolder(View view) {
    super(view);
    ButterKnife.bind(this, view);
  }
}
