/*
 * Checks that AllMangaFilterActivity lists the genres of the current source. Sources 72 and 71 are
 * picked, 71 last so it becomes current, and the screen is polled until "Slice of Life" shows. The
 * helpers come from LatestUpdatesFilterActivityTest, and "Misterio" must not appear.
 */
package com.zalsavel.mangarock.android.screens.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.StandIns;


@RunWith(RobolectricTestRunner.class)
public class AllMangaFilterActivityTest extends StandIns.Api {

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
