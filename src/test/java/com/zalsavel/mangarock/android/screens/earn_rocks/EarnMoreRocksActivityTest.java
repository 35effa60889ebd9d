/*
 * Robolectric tests of the rock-earning screens, run against the Parse and API fixtures of
 * StandIns.Both. startBehindTheHiddenCall creates EarnMoreRocksActivity until its onCreate throws,
 * idles the looper and returns the screen as far as it was built. showOffers installs an offer
 * list in its recycler view and lays it out at a fixed size so view holders exist. The first test
 * checks the video providers, the balance header and two offer walls. The second follows the wheel
 * item from the list into WheelActivity, through a spin and its payout. Both route RxJava IO work
 * onto the calling thread, and resetHooks undoes that after each test.
 */
package com.zalsavel.mangarock.android.screens.earn_rocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.adscendmedia.sdk.ui.OffersActivity;
import com.parse.ParseUser;
import com.zalsavel.mangarock.android.views.wheel.GLWheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import zalsavel.NetworkProvider;
import zalsavel.OfferListAdapter;
import zalsavel.RewardItem;
import zalsavel.VideoAdProvider;
import zalsavel.VideoRewardManager;
import standin.StandIns;
import zalsavel.R;

// Audience Network's AdError (the stand-in video's no-fill answer) is built without stack map frames: instrumenting
// it lets the JVM verifier accept it.
@Config(instrumentedPackages = "com.facebook.ads")
@RunWith(RobolectricTestRunner.class)
public class EarnMoreRocksActivityTest extends StandIns.Both {

    @After
    public void resetHooks() {
        // RxJavaHooks is global; without the reset the immediate IO scheduler would carry into
        // later tests in the same JVM.
        RxJavaHooks.reset();
    }

    /** The earn screen as it stands at its first hidden call (EarnMoreRocksActivity.java:132). */
    private static EarnMoreRocksActivity startBehindTheHiddenCall() {
        ActivityController<EarnMoreRocksActivity> controller = Robolectric.buildActivity(EarnMoreRocksActivity.class);
        try {
            controller.create();
            fail("the hidden call returned");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Hidden call"));
        }
        // Idles so that work onCreate posted before it threw has run before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The offer list the screen would have built past its hidden calls, laid out. */
    private static void showOffers(EarnMoreRocksActivity activity, List<RewardItem> items) {
        // The adapter is both stored in the field and attached, so handlers that read
        // activity.adapter see the same list that is shown.
        activity.adapter = new OfferListAdapter(items);
        activity.mRecyclerView.setAdapter(activity.adapter);
        // A RecyclerView creates child views only once measured and laid out. An exact 480 by 800
        // leaves room for the header and at least one item.
        activity.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        activity.mRecyclerView.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * J25: the earn screen joins its offer walls and rewarded videos, then stops at its first hidden call (the
     * Supersonic switch, EarnMoreRocksActivity.java:132). Empty offers: no video is ready, reading the balance
     * again credits nothing, the list with no offer switched on shows only the user's balance, Tapjoy (never
     * connected) opens nothing, and Adscend's wall opens for the user and closes empty.
     */
    @Test
    public void aSignedInUserSeesTheProvidersWithEmptyOffers() throws Exception {
        // IO-scheduled work runs synchronously, so each Parse call has finished before the next
        // line.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // rockAmount 45 is the balance the header must show.
        parse.createUser("rocky", "secret1", Map.of("rockAmount", 45));
        ParseUser.logIn("rocky", "secret1");
        EarnMoreRocksActivity activity = startBehindTheHiddenCall();

        Map<String, VideoAdProvider> videos = VideoRewardManager.getInstance().rewardProviders;
        // Exactly two video providers are registered, and none reports being available.
        assertEquals(Set.of("facebook", "supersonic"), videos.keySet());
        for (VideoAdProvider video : videos.values()) {
            assertFalse(video.getName(), video.isAvailable());
        }

        showOffers(activity, new ArrayList<>());
        // With an empty list the only child is the header at position 0.
        assertEquals(1, activity.mRecyclerView.getChildCount());
        OfferHeaderViewHolder header = (OfferHeaderViewHolder) activity.mRecyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("45", header.mRockAmountTextView.getText().toString());
        // The expiry line is the rocks_expire_in_days format filled with 2.
        assertEquals(activity.getString(R.string.rocks_expire_in_days, 2), header.mRockStatusTextView.getText().toString());

        ShadowActivity screen = shadowOf(activity);
        // Selecting TAPJOY must start no activity and show no dialog.
        activity.onProviderSelected(NetworkProvider.TAPJOY);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        activity.onProviderSelected(NetworkProvider.ADSCEND);
        shadowOf(Looper.getMainLooper()).idle();
        // ADSCEND instead starts OffersActivity for a result, passing the user's Parse object id
        // as user_id.
        ShadowActivity.IntentForResult wall = screen.getNextStartedActivityForResult();
        assertEquals(OffersActivity.class.getName(), wall.intent.getComponent().getClassName());
        assertEquals(parse.getUserId("rocky"), wall.intent.getStringExtra("user_id"));
        // Returning RESULT_CANCELED models the user leaving the wall with nothing earned.
        screen.receiveResult(wall.intent, Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // A dialog was shown during the round trip, and it must be gone once the result arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No log line under the EarnMoreRocks tag starts with onEarned, so no reward was credited.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EarnMoreRocks")) {
            assertFalse("nothing was earned: " + item.msg, item.msg.startsWith("onEarned"));
        }
    }

    /**
     * J26: "Lucky wheel" on the earn screen opens the wheel for a user with one spin left; the spin lands on the
     * slot the Parse stand-in picked (freeRocks 50), its prize is confirmed and the screen shows the server's new
     * balance; no spin is left, so the button is off and another tap asks the server for nothing.
     */
    @Test
    public void aSpinPaysItsSlotAndTheNextWaitsForTheTimer() throws Exception {
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        parse.setRandom(new Random(61000183L)); // its first draw (0.026) picks the first slot, freeRocks 50
        // One spin left (rofmrNoOfSpin 1) enables the button. The 45 rocks plus the first slot's
        // 50 gives the 95 checked later.
        parse.createUser("spinner", "secret1", Map.of("rockAmount", 45, "rofmrNoOfSpin", 1));
        ParseUser.logIn("spinner", "secret1");
        EarnMoreRocksActivity earn = startBehindTheHiddenCall();
        // the item as the screen lists it when the wheel is on
        showOffers(earn, new ArrayList<>(Collections.singletonList(new RewardItem(R.drawable.wheel_reward_spin, "Lucky wheel",
                "Spin the wheel to win rocks or extra spins", "Spin", RewardItem.RewardType.WHEEL))));
        // Position 1 is the wheel item, just after the header; clicking it starts WheelActivity.
        earn.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();

        // The intent the click started is fed into a fresh WheelActivity, so the wheel opens as it
        // would from the list.
        WheelActivity wheel = Robolectric.buildActivity(WheelActivity.class, shadowOf(earn).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("45", wheel.mTxtNumberRocks.getText().toString());
        assertTrue(wheel.mBtnSpin.isEnabled());

        wheel.mBtnSpin.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click only starts spinning; the prize is settled once onScrollStop runs.
        assertEquals(GLWheelView.SPINNING, wheel.mWheelView.state);
        // the wheel's timer calls this once it has landed
        wheel.onScrollStop();
        shadowOf(Looper.getMainLooper()).idle();
        // Server balance and label both read 95, which is 45 plus the 50 won.
        assertEquals(95, parse.getRockAmount(parse.getUserId("spinner")));
        assertEquals("95", wheel.mTxtNumberRocks.getText().toString());

        assertFalse(wheel.mBtnSpin.isEnabled());
        wheel.mBtnSpin.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Counting spinWheel calls shows that only the first spin reached the server.
        assertEquals(1, Collections.frequency(parse.getFunctionCalls(), "spinWheel"));
    }
}
