/*
 * Robolectric tests of InviteFriendsActivity against the Parse fixture of StandIns.Parse. The
 * first test stores two transactions for one host, with subTypes inviteFriend and video, both
 * naming the same friend. It checks that the screen counts one friend and 100 rocks. The second
 * test registers an activity that accepts plain-text shares and sets a referral code and
 * per-channel links. It then inspects the chooser that the share button starts.
 */
package com.zalsavel.mangarock.android.screens.invite_friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.parse.ParseUser;
import com.zalsavel.mangarock.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import zalsavel.InviteLinks;
import zalsavel.PageSizeConfig;
import standin.StandIns;


@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest extends StandIns.Parse {

    @Test
    public void showsTheFriendsInvitedAndTheRocksTheyBrought() throws Exception {
        parse.createUser("friend@example.com", "secret1");
        parse.createUser("host@example.com", "secret1");
        String host = parse.getUserId("host@example.com");
        // Both rows point at the host through a Parse Pointer to _User and carry 100 each; the
        // expected totals, one friend and 100 rocks rather than 200, count only the inviteFriend
        // row.
        for (String subType : new String[]{"inviteFriend", "video"}) {
            parse.putObject("RockTransaction", Map.of("type", "debit", "amount", 100,
                    "user", Map.of("__type", "Pointer", "className", "_User", "objectId", host),
                    "extra", Map.of("subType", subType, "friendId", parse.getUserId("friend@example.com"))));
        }
        ParseUser.logIn("host@example.com", "secret1");

        InviteFriendsActivity activity = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        // friends stays null until the load completes; polls up to 100 times, 50 ms apart.
        for (int i = 0; i < 100 && activity.friends == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, activity.friends.size());
        // Expected texts are resolved from the same plurals, so the test holds whatever the
        // wording is.
        assertEquals(activity.getResources().getQuantityString(R.plurals.content_transaction_label, 1, 1),
                activity.mFriendsTextView.getText().toString());
        assertEquals(activity.getResources().getQuantityString(R.plurals.invite_reward_label, 100, 100),
                activity.mRocksTextView.getText().toString());
    }

    @Test
    public void theShareTextsCarryTheCodeTheRocksAndTheLinkInTheirPlaces() throws Exception {
        ComponentName messenger = new ComponentName("com.facebook.orca", "com.facebook.orca.Share");
        // Registering the activity with a text/plain ACTION_SEND filter makes it resolvable, so
        // the chooser gets an initial intent aimed at it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(messenger);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(messenger, filter);
        InviteFriendsActivity activity = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        activity.referralCode = "RC42";
        activity.referralCodes = Map.of(InviteLinks.InviteChannel.OTHERS.name(), "http://links.test/others",
                InviteLinks.InviteChannel.FACEBOOK_MESSENGER.name(), "http://links.test/messenger");
        // The rocks figure in the share texts comes from PageSizeConfig.getListPageSize(), so the
        // test reads it there rather than fixing a number.
        int rocks = PageSizeConfig.getListPageSize();

        activity.onButtonShareClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the general share intent in EXTRA_INTENT; its HTML text links the
        // OTHERS channel and shows the code in bold.
        String html = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_HTML_TEXT);
        assertTrue(html, html.contains("href=\"http://links.test/others\"") && html.contains("<b>RC42</b>")
                && html.contains(" " + rocks + " free rocks"));
        // The first initial intent targets the registered activity. It carries
        // invite_friends_message filled with the code, the rocks and the FACEBOOK_MESSENGER link,
        // in that order.
        Intent toMessenger = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(activity.getString(R.string.invite_friends_message, "RC42", rocks, "http://links.test/messenger"),
                toMessenger.getStringExtra(Intent.EXTRA_TEXT));
    }
}
