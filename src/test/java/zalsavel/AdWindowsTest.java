/*
 * Drives two time limits with the main looper's clock. A LocalBannerEntry keeps its house ad
 * across refresh at 29 s but picks again at 31 s. An AdCardHolder row counts as expired 4001 ms
 * after binding, while the CachedAd it holds lasts thirty minutes and is reset when the row is
 * unbound after it expires. Each test builds a fresh activity only to give the views a context.
 */
package zalsavel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The time windows of the reader's house banner and of a catalog native ad row (the app's clock is the looper's). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "zalsavel")
public class AdWindowsTest {

    /**
     * Idling the main looper for a duration moves its clock forward and runs whatever was posted
     * within that time.
     */
    private static void after(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void houseBannerIsReloadedOnlyAfterThirtySeconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocalBannerEntry banner = new LocalBannerEntry(new ImageButton(activity), null);
        LocalBannerAds.LocalBannerAd shown = new LocalBannerAds.LocalBannerAd("http://127.0.0.1/b.png", "rofmr://favorites");
        // The ad is assigned directly so that the later refresh results can be checked by identity
        // with assertSame.
        banner.ad = shown;

        after(29000);
        banner.refresh();
        assertSame(shown, banner.ad);

        // 29000 + 2000 = 31000 ms, which is past thirty seconds, so refresh picks again.
        after(2000);
        banner.refresh();
        assertNull(banner.ad); // picked again; no house banner is loaded here
    }

    @Test
    public void nativeAdRowKeepsItsAdFourSecondsAndAStaleAdIsNotReused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] reset = {false};
        // createItem returns null and onReset only sets a flag, so the test needs no ad view.
        CachedAd ad = new CachedAd(null) {
            @Override
            public ViewerAdEntry createItem() {
                return null;
            }

            @Override
            public void onReset() {
                reset[0] = true;
            }
        };
        AdCardHolder row = new AdCardHolder(new FrameLayout(activity));
        // A row with nothing bound starts out expired.
        assertTrue(row.isExpired());
        row.bindEntry(ad);
        after(4000);
        assertFalse(row.isExpired());
        // The row held at exactly 4000 ms and expires at 4001 ms.
        after(1);
        assertTrue(row.isExpired());

        // The clock since binding reaches 4001 + (1800000 − 4001) = 1800000 ms, exactly thirty
        // minutes, and the ad is not yet expired. One more millisecond expires it.
        after(30 * 60 * 1000 - 4001);
        assertFalse(ad.isExpired());
        after(1);
        assertTrue(ad.isExpired());
        // Unbinding while the ad is expired calls the ad's onReset, which the anonymous CachedAd
        // records in reset[0].
        row.unbind(new NativeAdHandler("", "", "", "", "", "", -1L, null, 1));
        assertTrue(reset[0]);
    }
}
