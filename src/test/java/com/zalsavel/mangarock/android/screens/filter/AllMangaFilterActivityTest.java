package com.zalsavel.mangarock.android.screens.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AllMangaFilterActivityTest {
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
    public void showsTheGenresOfTheCurrentSource() throws Exception {
        LatestUpdatesFilterActivityTest.pickSources(72, 71);

        AllMangaFilterActivity activity = Robolectric.buildActivity(AllMangaFilterActivity.class).setup().get();
        View root = LatestUpdatesFilterActivityTest.waitFor(activity, "Slice of Life");

        assertTrue(LatestUpdatesFilterActivityTest.shows(root, "Adventure"));
        assertTrue(LatestUpdatesFilterActivityTest.shows(root, "Slice of Life"));
        assertFalse(LatestUpdatesFilterActivityTest.shows(root, "Misterio"));
    }
}
