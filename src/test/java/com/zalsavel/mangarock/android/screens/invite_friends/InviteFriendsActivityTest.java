package com.zalsavel.mangarock.android.screens.invite_friends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseUser;
import com.zalsavel.mangarock.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import standin.StandIns;


@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest extends StandIns.Parse {

    @Test
    public void showsTheFriendsInvitedAndTheRocksTheyBrought() throws Exception {
        parse.createUser("friend@example.com", "secret1");
        parse.createUser("host@example.com", "secret1");
        String host = parse.getUserId("host@example.com");
        for (String subType : new String[]{"inviteFriend", "video"}) {
            parse.putObject("RockTransaction", Map.of("type", "debit", "amount", 100,
                    "user", Map.of("__type", "Pointer", "className", "_User", "objectId", host),
                    "extra", Map.of("subType", subType, "friendId", parse.getUserId("friend@example.com"))));
        }
        ParseUser.logIn("host@example.com", "secret1");

        InviteFriendsActivity activity = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        for (int i = 0; i < 100 && activity.friends == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, activity.friends.size());
        assertEquals(activity.getResources().getQuantityString(R.plurals.content_transaction_label, 1, 1),
                activity.mFriendsTextView.getText().toString());
        assertEquals(activity.getResources().getQuantityString(R.plurals.invite_reward_label, 100, 100),
                activity.mRocksTextView.getText().toString());
    }
}
