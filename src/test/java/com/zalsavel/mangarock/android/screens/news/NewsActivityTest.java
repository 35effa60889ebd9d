package com.zalsavel.mangarock.android.screens.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer();
        server.start();
        server.useForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void listsAnnouncementsAndOpensTheirAction() throws Exception {
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        NewsFragment fragment = (NewsFragment) activity.getSupportFragmentManager().findFragmentByTag("NewsFragment");
        for (int i = 0; i < 100 && (fragment.adapter == null || fragment.adapter.findPositionById("local-favorites") <= 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(fragment.adapter.findPositionById("local-favorites") > 0);

        fragment.openNewsById("local-favorites");
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, tab.getIntExtra("select_tab", -1));
    }
}
