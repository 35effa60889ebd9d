/*
 * Shows an invite screen that loads the user's referral transactions on create and shows friend
 * and reward counts from them. It fetches avatars for up to two referred friends and builds a
 * share chooser filled with per-channel referral links. The load passes through applySchedulers
 * and then bindToLifecycle before InviteFriendsLoadHandler or InviteTransactionErrorHandler
 * receives the outcome. The friends, referralCode and referralCodes fields are public and are not
 * assigned in this class. onCreateOptionsMenu, onButtonShareClick and updateFriendViews read them
 * and act only on what is already set.
 */
package com.zalsavel.mangarock.android.screens.invite_friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.zalsavel.mangarock.android.app.App;
import rx.Observable;
import zalsavel.EmailShareTarget;
import zalsavel.FacebookShareTarget;
import zalsavel.FriendEntry;
import com.bumptech.glide.DrawableRequestBuilder;
import zalsavel.GooglePlusShareTarget;
import zalsavel.InviteFriendsAvatarHandler;
import zalsavel.InviteFriendsLoadHandler;
import zalsavel.InviteLinks;
import zalsavel.InviteTransactionErrorHandler;
import zalsavel.TagLogger;
import zalsavel.MessengerShareTarget;
import zalsavel.OtherShareTarget;
import zalsavel.PageSizeConfig;
import zalsavel.RockTransaction;
import zalsavel.ShareIntentBuilder;
import zalsavel.SmsShareTarget;
import zalsavel.SchedulerTransformers;
import zalsavel.TwitterShareTarget;
import zalsavel.AppUtils;

public class InviteFriendsActivity extends BaseActivity {

    public static final TagLogger log = TagLogger.builder().tag("InviteFriendsActivity").build();

    @Bind(R.id.layout_title)
    public TextView mTitleTextView;

    @Bind(R.id.layout_description)
    public TextView mDescriptionTextView;

    @Bind(R.id.layout_description_3)
    public TextView mDescriptionTextView3;

    @Bind(R.id.img_friend_1)
    public ImageView mFriendImageView1;

    @Bind(R.id.img_friend_2)
    public ImageView mFriendImageView2;

    @Bind(R.id.tv_friend_count)
    TextView mFriendsTextView;

    @Bind(R.id.tv_rock_count)
    TextView mRocksTextView;

    @Bind(R.id.tv_share)
    public TextView mShareTextView;

    /**
     * Referral transactions; each one's "extra" JSON names a friend, and its "amount" int adds to
     * the reward total.
     */
    public List<RockTransaction> friends;
    public String referralCode;
    /**
     * Referral links keyed by InviteLinks.InviteChannel constant name; for example, the SMS
     * message uses the entry under "SMS".
     */
    public Map<String, String> referralCodes;
    /**
     * Set when share is pressed before referralCodes exist.
     */
    public boolean sharePending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.str_navi_invite_friends);
        setContentView(R.layout.activity_invite_friends);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The repository observable is wrapped first by applySchedulers and then by
        // bindToLifecycle, so the subscription follows this activity's lifecycle.
        final Observable<List<RockTransaction>> repository = RepositoryManager.getInstance().getAccountRepository()
            .getReferralTransactions();

        final Observable<List<RockTransaction>> runOnIo = SchedulerTransformers.<List<RockTransaction>>applySchedulers()
            .call(repository);

        final Observable<List<RockTransaction>> subscribeOnUi = this.<List<RockTransaction>>bindToLifecycle()
            .call(runOnIo);

        subscribeOnUi.subscribe(new InviteFriendsLoadHandler(this),
            new InviteTransactionErrorHandler(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The history item is added only if transactions are already loaded when the menu is
        // built; otherwise the menu comes from the superclass alone.
        if (friends != null && friends.size() > 0) {
            getMenuInflater().inflate(R.menu.menu_invite_friends, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuitem_invite_history:
                Serializable[] extras = new Serializable[0];
                Intent intent = new Intent(this, InviteHistoryActivity.class);
                intent.putExtras(AppUtils.createBundle(extras));
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.btn_share)
    public void onButtonShareClick() {
        // Without referral codes, no chooser is built; a progress indicator is shown and
        // sharePending records the request instead.
        if (referralCodes != null) {
            String emailTitle = getString(R.string.invite_friends_email_title);
            // Each share target gets text with the link stored for its own channel; the two email
            // bodies use the EMAIL and OTHERS links.
            String emailBody = getString(R.string.invite_friends_email_body,
                referralCodes.get(InviteLinks.InviteChannel.EMAIL.name()),
                referralCode, PageSizeConfig.getListPageSize());
            String emailHtmlBody = getString(R.string.invite_friends_email_html_body,
                referralCode, PageSizeConfig.getListPageSize(),
                referralCodes.get(InviteLinks.InviteChannel.OTHERS.name()));
            getString(R.string.invite_friends_tweet);
            Intent shareIntent = ShareIntentBuilder.from(this)
                .add(new SmsShareTarget(getString(R.string.invite_friends_message,
                    referralCode, PageSizeConfig.getListPageSize(),
                    referralCodes.get(InviteLinks.InviteChannel.SMS.name()))))
                .add(new MessengerShareTarget(getString(R.string.invite_friends_message,
                    referralCode, PageSizeConfig.getListPageSize(),
                    referralCodes.get(InviteLinks.InviteChannel.FACEBOOK_MESSENGER.name()))))
                .add(new FacebookShareTarget(getString(R.string.invite_friends_post,
                    referralCodes.get(InviteLinks.InviteChannel.FACEBOOK.name())), false))
                .add(new TwitterShareTarget(getString(R.string.invite_friends_post,
                    referralCodes.get(InviteLinks.InviteChannel.TWITTER.name()))))
                .add(new GooglePlusShareTarget(getString(R.string.invite_friends_post,
                    referralCodes.get(InviteLinks.InviteChannel.GOOGLE_PLUS.name()))))
                .add(new EmailShareTarget(emailTitle, emailBody))
                .add(new OtherShareTarget(emailHtmlBody))
                .createChooser(getString(R.string.invite_friends_chooser_title));
            startActivity(shareIntent);
        } else {
            showProgress(0, R.string.str_processing, true);
            sharePending = true;
        }
    }

    /**
     * Logs a failed referral-code fetch together with the exception.
     */
    public static void logError(Throwable e) {
        log.error(e, "Could not get referred code");
    }

    /**
     * Returns without loading when the user has no profilePic file. Otherwise Glide loads that
     * file's URL into imageView and shows empty_avatar until the image arrives.
     */
    public void loadAvatar(ParseUser user, ImageView imageView) {
        if (user.getParseFile("profilePic") == null) {
            return;
        }

        String url = user.getParseFile("profilePic").getUrl();
        log.debug("avatar: " + url);

        ((DrawableRequestBuilder) Glide
            .with(this)
            .from(String.class)
            .load(url))
            .placeholder(R.drawable.empty_avatar)
            .into(imageView);
    }

    public void updateFriendViews() {
        // Nothing is updated while transactions are absent or empty, so the views keep their
        // layout content.
        if (friends == null || friends.size() == 0) {
            return;
        }

        // Both avatar views must be present; layouts without them skip the user fetch but still
        // update the counts below.
        if (mFriendImageView1 != null && mFriendImageView2 != null) {
            List<String> friendIds = new ArrayList<String>();
            RockTransaction friend = friends.get(0);
            // The friend id comes from the transaction's "extra" JSON, parsed into a FriendEntry
            // with the app's Gson.
            FriendEntry friendEntry = App.getInstance().component
                .gson()
                .fromJson(friend.getJSONObject("extra").toString(), FriendEntry.class);

            friendIds.add(friendEntry.friendId);

            // Only the first two transactions are looked up, one per avatar view; with three
            // friends, the third is never fetched.
            if (friends.size() > 1) {
                friend = friends.get(1);
                friendEntry = App.getInstance().component
                    .gson()
                    .fromJson(friend.getJSONObject("extra").toString(), FriendEntry.class);

                friendIds.add(friendEntry.friendId);
            }

            final Observable<List<ParseUser>> repository = RepositoryManager.getInstance().getAccountRepository()
                .getUsers(friendIds);

            final Observable<List<ParseUser>> runOnIo = SchedulerTransformers.<List<ParseUser>>applySchedulers()
                .call(repository);

            final Observable<List<ParseUser>> subscribeOnUi = this.<List<ParseUser>>bindToLifecycle()
                .call(runOnIo);

            // The fetched users go to InviteFriendsAvatarHandler; no error handler is passed for
            // this fetch.
            subscribeOnUi.subscribe(new InviteFriendsAvatarHandler(this));
        }

        if (mFriendsTextView != null) {
            int amount = friends != null ? friends.size() : 0;
            // The count both selects the plural form and fills the placeholder; for example, 2
            // transactions select the form for 2 and print 2.
            mFriendsTextView.setText(getResources().getQuantityString(R.plurals.content_transaction_label,
                amount, amount));
        }

        if (mRocksTextView != null) {
            int amount = 0;
            if (friends != null) {
                // The reward total is the sum of each transaction's "amount"; amounts 5 and 10
                // give 15.
                for (RockTransaction friend : friends) {
                    amount += friend.getInt("amount");
                }
            }
            mRocksTextView.setText(getResources().getQuantityString(R.plurals.invite_reward_label, amount,
                amount));
        }
    }
}
