/*
 * Drives BottomAdContainer's banner list through its fields. The handler is put on the main looper
 * and the interval is set to 30 s, so posted work runs only when the test idles the looper. The
 * first test walks a list of two MoPub banners that get no fill, checking the per-entry fail
 * counts, the chosen index, and the reset that a connectivity change causes. The second test shows
 * a local banner and checks that its queued message 22 falls due after 10 s, not after the 30 s
 * interval.
 */
package com.zalsavel.mangarock.android.viewer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import com.mopub.mobileads.MoPubView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalsavel.LocalBannerEntry;
import zalsavel.MopubBannerEntry;

/** The reader's bottom banner waterfall, with banners that get no fill. */
@RunWith(RobolectricTestRunner.class)
public class BottomAdContainerTest {

    @Test
    public void noFillFallsThroughAndFailingNetworksAreCappedUntilReset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomAdContainer container = new BottomAdContainer(activity);
        container.handler = new Handler(Looper.getMainLooper());
        container.refreshIntervalMs = 30000;
        MoPubView topView = new MoPubView(activity);
        MopubBannerEntry top = new MopubBannerEntry(topView, "top");
        MopubBannerEntry second = new MopubBannerEntry(new MoPubView(activity), "second");
        container.networks = Arrays.asList(top, second);

        // The first refresh tries top only. Its no-fill makes top's count 1, leaves second at 0,
        // and leaves message 22 queued on the handler.
        container.refresh(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, top.getFailCount());
        assertEquals(0, second.getFailCount());
        assertTrue(container.handler.hasMessages(22));

        // The next refresh moves on to second, which also fails. With every entry failing, no
        // network is current.
        container.refresh(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, second.getFailCount());
        assertNull(container.currentNetwork);

        // Four more failing loads on top's own view. The refresh after them stays at index 1, so
        // top is passed over.
        for (int i = 0; i < 4; i++) topView.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        container.refresh(false);
        assertEquals(1, container.networkIndex);

        // A connectivity change returns the index to 0 and clears top's fail count, so the first
        // entry gets tried again.
        container.onConnectivityChanged();
        assertEquals(0, container.networkIndex);
        assertEquals(0, top.getFailCount());
    }

    @Test
    public void houseBannerIsShownAndRotatedAfterTenSecondsNotTheNetworkInterval() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomAdContainer container = new BottomAdContainer(activity);
        container.handler = new Handler(Looper.getMainLooper());
        container.refreshIntervalMs = 30000;
        LocalBannerEntry house = new LocalBannerEntry(new ImageButton(activity), null);
        container.networks = Arrays.asList(house);

        container.refresh(true);
        assertSame(house, container.currentNetwork);
        assertEquals(View.VISIBLE, house.getView().getVisibility());
        // After idling 9999 ms, message 22 is still queued. One more millisecond runs it, so it
        // falls due exactly 10000 ms after the refresh, while the 30000 ms interval set above
        // would have kept it queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9999));
        assertTrue(container.handler.hasMessages(22));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(container.handler.hasMessages(22));
    }
}
