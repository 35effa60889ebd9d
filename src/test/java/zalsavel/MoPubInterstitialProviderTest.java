/*
 * Steps MoPubInterstitialProvider through its preload cycle, attached to an activity with a count
 * of 1. The first onStart starts one load, and a second onStart before that load finishes retires
 * it. A loaded ad is kept pending and shown once by runNext, and dismissing it runs the callback.
 * Attaching to another activity clears the active loads.
 */
package zalsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.mopub.mobileads.MoPubInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The interstitial pool InterstitialAdManager keeps per network (its set-up and show call are hidden). */
@RunWith(RobolectricTestRunner.class)
public class MoPubInterstitialProviderTest {

    @Test
    public void preloadIsCappedAtTheLoadCountAndAReadyAdIsShownOnce() {
        AppCompatActivity wheel = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MoPubInterstitialProvider provider = new MoPubInterstitialProvider();
        provider.attach(wheel, 1);
        boolean[] resumed = {false};
        Runnable afterAd = () -> resumed[0] = true;
        // Nothing has loaded yet, so runNext returns false.
        assertFalse(provider.runNext(afterAd));

        provider.onStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, provider.activeItems.size());
        MoPubInterstitial ad = (MoPubInterstitial) provider.activeItems.get(0);
        provider.onStart();
        // The unloaded ad moves from activeItems to retiredItems instead of a second load being
        // added.
        assertSame(ad, provider.retiredItems.get(0));
        assertTrue(provider.activeItems.isEmpty());

        provider.onInterstitialLoaded(ad);
        provider.onStart();
        // Once the ad has loaded, a further onStart leaves one pending ad and empties
        // retiredItems.
        assertEquals(1, provider.getPendingCount());
        assertTrue(provider.retiredItems.isEmpty());

        assertTrue(provider.runNext(afterAd));
        provider.onInterstitialDismissed(ad);
        assertTrue(resumed[0]);
        // afterAd has run after the dismissal, and the ad is used up, so the next runNext returns
        // false.
        assertFalse(provider.runNext(afterAd));

        AppCompatActivity next = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        provider.attach(next, 1);
        // attach with a new activity leaves no active loads from the previous one.
        assertTrue(provider.activeItems.isEmpty());
    }
}
