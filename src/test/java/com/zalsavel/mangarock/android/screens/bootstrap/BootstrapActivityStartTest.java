/*
 * Drives BootstrapActivity from create through its asynchronous config load to the screen it
 * starts next. That screen is OnboardingActivity on the first run and MainActivity with the launch
 * extras afterwards. create builds the activity while swallowing a RuntimeException thrown during
 * onCreate, and awaitStarted polls the application's queue of started activities. When two
 * instances are created back to back, only the later one launches and finishes.
 */
package com.zalsavel.mangarock.android.screens.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.zalsavel.mangarock.android.screens.onboarding.OnboardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import zalsavel.AppPreferences;
import standin.StandIns;

/** The launcher path: BootstrapActivity's config load and start-up tasks lead on to the next screen. */
@RunWith(RobolectricTestRunner.class)
public class BootstrapActivityStartTest extends StandIns.Both {

    @Test
    public void firstRunGoesToOnboardingLaterRunsToMainWithTheLaunchExtrasOnlyTheLatestLaunchMovesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // The config load that onCreate starts before its hidden call leads on to startNextActivity
        BootstrapActivity first = create(new Intent());
        // On the first run the next screen is onboarding, and the bootstrap screen finishes
        // itself.
        assertEquals(OnboardingActivity.class.getName(), awaitStarted(app).getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Clearing the first-time flag switches the next launch target from onboarding to
        // MainActivity.
        AppPreferences.setFirstTime(false);
        BootstrapActivity stale = create(new Intent());
        BootstrapActivity latest = create(new Intent().putExtra("select_tab", 3));
        Intent main = awaitStarted(app);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The select_tab extra of the latest launch intent is passed on to MainActivity unchanged.
        assertEquals(3, main.getIntExtra("select_tab", -1));
        assertTrue(latest.isFinishing());

        // Calling launchMainActivity on the older instance starts nothing and leaves it open,
        // because a newer instance has already moved on.
        BootstrapActivity.launchMainActivity(stale);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(stale.isFinishing());
    }

    private static BootstrapActivity create(Intent intent) {
        ActivityController<BootstrapActivity> controller = Robolectric.buildActivity(BootstrapActivity.class, intent);
        try {
            controller.create();
        } catch (RuntimeException hiddenCall) {
            // BootstrapActivity.java:123
        }
        return controller.get();
    }

    private static Intent awaitStarted(Application app) throws InterruptedException {
        // The loop allows up to 150 rounds of 100 ms, about 15 seconds. peek leaves the intent
        // queued, so the call after the loop still consumes it, and the next wait then starts with
        // an empty queue.
        for (int i = 0; i < 150 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(app).getNextStartedActivity();
    }
}
