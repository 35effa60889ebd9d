/*
 * Builds the samples list activity and checks that its list adapter holds exactly two entries,
 * with "Grid View" second, at index 1.
 */
package com.zalsavel.mangarock.android.screens.samples;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SamplesActivityTest {

    @Test
    public void listsTheTwoSamples() {
        SamplesActivity activity = Robolectric.buildActivity(SamplesActivity.class).setup().get();
        assertEquals(2, activity.getListAdapter().getCount());
        assertEquals("Grid View", activity.getListAdapter().getItem(1));
    }
}
