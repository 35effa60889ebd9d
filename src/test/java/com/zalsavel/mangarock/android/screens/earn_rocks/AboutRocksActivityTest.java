/*
 * Checks that AboutRocksActivity's get-more-rocks handler starts EarnMoreRocksActivity. The
 * handler is called directly after a full setup, and the started intent is read from the
 * Robolectric shadow.
 */
package com.zalsavel.mangarock.android.screens.earn_rocks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutRocksActivityTest {

    @Test
    public void leadsToEarnMoreRocks() {
        AboutRocksActivity activity = Robolectric.buildActivity(AboutRocksActivity.class).setup().get();

        activity.onButtonGetMoreRocksClick();

        assertEquals(EarnMoreRocksActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
