/*
 * Looks up each of the activity's bound views in a source view tree and stores it in the matching
 * field, then clears those same fields on unbind. bind must run before the activity reads any of
 * these fields, and unbind nulls all thirteen of them so the views can be released.
 * findRequiredView reports the quoted field description when an id is absent, and castView
 * converts the found view to the declared field type.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.R;
import com.zalsavel.mangarock.android.views.BezelImageView;
import com.zalsavel.mangarock.android.views.LinkedAccountView;
import com.zalsavel.mangarock.android.views.MREditText;

@SuppressWarnings("ALL")
public class EditProfileActivity$$ViewBinder<T extends EditProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.announce_text_top, "field 'mAnnounceTextTop'");
    target.mAnnounceTextTop = finder.castView(view, R.id.announce_text_top, "field 'mAnnounceTextTop'");
    view = finder.findRequiredView(source, R.id.image_account, "field 'mAccountImage'");
    target.mAccountImage = finder.castView(view, R.id.image_account, "field 'mAccountImage'");
    view = finder.findRequiredView(source, R.id.linked_facebook, "field 'mLinkFacebook'");
    target.mLinkFacebook = finder.castView(view, R.id.linked_facebook, "field 'mLinkFacebook'");
    view = finder.findRequiredView(source, R.id.linked_twitter, "field 'mLinkTwitter'");
    target.mLinkTwitter = finder.castView(view, R.id.linked_twitter, "field 'mLinkTwitter'");
    view = finder.findRequiredView(source, R.id.layout_email, "field 'mTxtEmailContainer'");
    target.mTxtEmailContainer = finder.castView(view, R.id.layout_email, "field 'mTxtEmailContainer'");
    view = finder.findRequiredView(source, R.id.email, "field 'mTxtEmail'");
    target.mTxtEmail = finder.castView(view, R.id.email, "field 'mTxtEmail'");
    view = finder.findRequiredView(source, R.id.txt_username_container, "field 'mTxtUsernameContainer'");
    target.mTxtUsernameContainer = finder.castView(view, R.id.txt_username_container, "field 'mTxtUsernameContainer'");
    view = finder.findRequiredView(source, R.id.txt_username, "field 'mTxtUsername'");
    target.mTxtUsername = finder.castView(view, R.id.txt_username, "field 'mTxtUsername'");
    view = finder.findRequiredView(source, R.id.txt_display_name_container, "field 'mTxtDisplayNameContainer'");
    target.mTxtDisplayNameContainer = finder.castView(view, R.id.txt_display_name_container, "field 'mTxtDisplayNameContainer'");
    view = finder.findRequiredView(source, R.id.txt_display_name, "field 'mTxtDisplayName'");
    target.mTxtDisplayName = finder.castView(view, R.id.txt_display_name, "field 'mTxtDisplayName'");
    view = finder.findRequiredView(source, R.id.invitation_code_container, "field 'mInvitationCodeContainer'");
    // mInvitationCodeContainer is declared as a plain View, so the found view is stored without a
    // cast.
    target.mInvitationCodeContainer = view;
    view = finder.findRequiredView(source, R.id.txt_invitation_code_container, "field 'mTxtInvitationCodeContainer'");
    target.mTxtInvitationCodeContainer = finder.castView(view, R.id.txt_invitation_code_container, "field 'mTxtInvitationCodeContainer'");
    view = finder.findRequiredView(source, R.id.txt_invitation_code, "field 'mTxtInvitationCode'");
    target.mTxtInvitationCode = finder.castView(view, R.id.txt_invitation_code, "field 'mTxtInvitationCode'");
  }

  @Override
  public void unbind(T target) {
    // Every field assigned in bind is nulled here, one for one. A field added to bind needs a
    // matching line in this method.
    target.mAnnounceTextTop = null;
    target.mAccountImage = null;
    target.mLinkFacebook = null;
    target.mLinkTwitter = null;
    target.mTxtEmailContainer = null;
    target.mTxtEmail = null;
    target.mTxtUsernameContainer = null;
    target.mTxtUsername = null;
    target.mTxtDisplayNameContainer = null;
    target.mTxtDisplayName = null;
    target.mInvitationCodeContainer = null;
    target.mTxtInvitationCodeContainer = null;
    target.mTxtInvitationCode = null;
  }
}
