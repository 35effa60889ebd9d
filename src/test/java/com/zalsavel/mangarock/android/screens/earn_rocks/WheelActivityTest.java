/*
 * Checks that, after a winning spin, tapping the background of WheelActivity's prize panel
 * dismisses the panel. The user starts with one spin and 45 rocks, and IO work is made
 * synchronous. onScrollStop settles the spin. idleFor advances the looper clock by 10 s before and
 * after the tap, so delayed posts and animations also finish.
 */
package com.zalsavel.mangarock.android.screens.earn_rocks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.parse.ParseUser;
import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.views.wheel.WheelReceiveRockView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;
import java.util.Random;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import standin.StandIns;

// Audience Network's AdError is built without stack map frames: instrumenting it lets the JVM verifier accept it.
@Config(instrumentedPackages = "com.facebook.ads")
@RunWith(RobolectricTestRunner.class)
public class WheelActivityTest extends StandIns.Both {

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
    }

    /** The prize panel that holds view. */
    private static WheelReceiveRockView panelOf(View view) {
        // Walks up the parents until it reaches a WheelReceiveRockView; if no ancestor is one, the
        // walk throws instead of returning.
        while (!(view instanceof WheelReceiveRockView)) {
            view = (View) view.getParent();
        }
        return (WheelReceiveRockView) view;
    }

    @Test
    public void aTapOnTheBackgroundDismissesTheShownPrize() throws Exception {
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        parse.setRandom(new Random(61000183L)); // its first draw picks the first slot, freeRocks 50
        parse.createUser("spinner", "secret1", Map.of("rockAmount", 45, "rofmrNoOfSpin", 1));
        ParseUser.logIn("spinner", "secret1");
        WheelActivity wheel = Robolectric.buildActivity(WheelActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        wheel.mBtnSpin.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the wheel's timer calls this once it has landed
        wheel.onScrollStop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        View background = wheel.findViewById(R.id.root_bg);
        WheelReceiveRockView panel = panelOf(background);
        // The panel is visible once the spin is settled, and the background inside it is the tap
        // target.
        assertEquals(View.VISIBLE, panel.getVisibility());
        background.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, panel.getVisibility());
    }
}
