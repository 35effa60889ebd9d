/*
 * Binds the invite screen's views into the activity's fields and sends debounced clicks on the
 * share button to onButtonShareClick; unbind nulls every bound field. The title and share texts
 * are required lookups. The descriptions, friend images and count texts are optional.
 */
package com.zalsavel.mangarock.android.screens.invite_friends;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.R;

public class InviteFriendsActivity$$ViewBinder<T extends InviteFriendsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.layout_title, "field 'mTitleTextView'");
    // An optional lookup yields null when the layout lacks the id, and the cast passes that null
    // through. These fields may therefore stay null, and updateFriendViews checks them before use.
    view = finder.findOptionalView(source, R.id.layout_description, null);
    target.mDescriptionTextView = finder.castView(view, R.id.layout_description, "field 'mDescriptionTextView'");
    view = finder.findOptionalView(source, R.id.layout_description_3, null);
    target.mDescriptionTextView3 = finder.castView(view, R.id.layout_description_3, "field 'mDescriptionTextView3'");
    view = finder.findOptionalView(source, R.id.img_friend_1, null);
    target.mFriendImageView1 = finder.castView(view, R.id.img_friend_1, "field 'mFriendImageView1'");
    view = finder.findOptionalView(source, R.id.img_friend_2, null);
    target.mFriendImageView2 = finder.castView(view, R.id.img_friend_2, "field 'mFriendImageView2'");
    view = finder.findOptionalView(source, R.id.tv_friend_count, null);
    target.mFriendsTextView = finder.castView(view, R.id.tv_friend_count, "field 'mFriendsTextView'");
    view = finder.findOptionalView(source, R.id.tv_rock_count, null);
    target.mRocksTextView = finder.castView(view, R.id.tv_rock_count, "field 'mRocksTextView'");
    view = finder.findRequiredView(source, R.id.tv_share, "field 'mShareTextView'");
    target.mShareTextView = finder.castView(view, R.id.tv_share, "field 'mShareTextView'");
    // The button is only needed for its click listener and is not kept in a field, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_share, "method 'onButtonShareClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onButtonShareClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTitleTextView = null;
    target.mDescriptionTextView = null;
    target.mDescriptionTextView3 = null;
    target.mFriendImageView1 = null;
    target.mFriendImageView2 = null;
    target.mFriendsTextView = null;
    target.mRocksTextView = null;
    target.mShareTextView = null;
  }
}
