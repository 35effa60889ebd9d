/*
 * Checks that the news screen lists announcements fetched from the `api` server, and that opening
 * one by id starts the screen its action points to. The fragment is found by its tag. The test
 * then polls until the adapter holds the "local-favorites" entry, opens it, and reads the intent
 * that the activity started.
 */
package com.zalsavel.mangarock.android.screens.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.StandIns;


@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest extends StandIns.Api {


    @Test
    public void listsAnnouncementsAndOpensTheirAction() throws Exception {
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        NewsFragment fragment = (NewsFragment) activity.getSupportFragmentManager().findFragmentByTag("NewsFragment");
        // Polls at most 100 times at 100 ms each. The null check comes first, so findPositionById
        // is never called before the adapter exists. A position of 0 or below keeps the loop
        // waiting.
        for (int i = 0; i < 100 && (fragment.adapter == null || fragment.adapter.findPositionById("local-favorites") <= 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(fragment.adapter.findPositionById("local-favorites") > 0);

        fragment.openNewsById("local-favorites");
        Intent tab = shadowOf(activity).getNextStartedActivity();
        // The started intent must select tab 3. The default of -1 makes a missing extra fail the
        // comparison instead of passing by chance.
        assertEquals(3, tab.getIntExtra("select_tab", -1));
    }
}
