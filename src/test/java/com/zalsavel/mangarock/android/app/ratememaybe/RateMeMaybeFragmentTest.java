/*
 * Exercises the rate prompt life cycle across RateAppPrompt, DialogHelper, AppPreferences and
 * RateMeMaybeFragment. RateAppPrompt.show arms the prompt. DialogHelper.showRatePromptIfDue then
 * shows it as a fragment tagged "RateMeMaybeFragment" and reports whether it did. The fragment's
 * click handler records the user's choice in preferences. The positive button opens the store page
 * for the package and stops future prompts. The neutral button disarms the prompt until the next
 * show, and the negative button stops prompts for good.
 */
package com.zalsavel.mangarock.android.app.ratememaybe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalsavel.AppPreferences;
import zalsavel.DialogHelper;
import zalsavel.RateAppPrompt;

@RunWith(RobolectricTestRunner.class)
public class RateMeMaybeFragmentTest {

    @Test
    public void armedPromptShowsOnceAndRateNowOpensTheStore() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Before RateAppPrompt.show has run, nothing is armed, so no dialog is shown.
        assertFalse(DialogHelper.showRatePromptIfDue(activity));

        RateAppPrompt.show();
        assertTrue(DialogHelper.showRatePromptIfDue(activity));
        // The fragment transaction is committed asynchronously, so the main looper must be idled
        // before findFragmentByTag can return the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        RateMeMaybeFragment prompt = (RateMeMaybeFragment) activity.getSupportFragmentManager().findFragmentByTag("RateMeMaybeFragment");
        assertTrue(prompt.getDialog().isShowing());

        // onClick is called directly with the dialog's button constant instead of going through a
        // view click.
        prompt.onClick(prompt.getDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(AppPreferences.isRateNeverAsk());

        // A new show after rating leaves the prompt disarmed, because the never-ask flag set above
        // takes precedence.
        RateAppPrompt.show();
        assertFalse(AppPreferences.shouldShowRate());
    }

    @Test
    public void laterRearmsOnlyAfterTheNextSessionAndNeverStopsIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RateAppPrompt.show();
        assertTrue(DialogHelper.showRatePromptIfDue(activity));
        shadowOf(Looper.getMainLooper()).idle();
        RateMeMaybeFragment prompt = (RateMeMaybeFragment) activity.getSupportFragmentManager().findFragmentByTag("RateMeMaybeFragment");

        // Neutral acts as "later": it clears the due flag, and the next RateAppPrompt.show sets it
        // again.
        prompt.onClick(prompt.getDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(AppPreferences.shouldShowRate());
        RateAppPrompt.show();
        assertTrue(AppPreferences.shouldShowRate());

        // The same fragment instance is reused for the negative button after the prompt was
        // re-armed.
        prompt.onClick(prompt.getDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(AppPreferences.isRateNeverAsk());
        assertFalse(DialogHelper.showRatePromptIfDue(activity));
    }
}
