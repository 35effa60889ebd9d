/*
 * Opens the latest-updates tab with showTab. It checks the grid order by adapter position, the
 * new-chapter count shown in each cell, and the reload after the filter screen returns RESULT_OK.
 * Helpers from the all-manga and filter tests find cells and wait for text, and the filter screen
 * runs from the intent the main screen started for a result.
 */
package com.zalsavel.mangarock.android.screens.main.latest_updates;

import static com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterActivityTest.pickSources;
import static com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterActivityTest.shows;
import static com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterActivityTest.waitFor;
import static com.zalsavel.mangarock.android.screens.main.all_manga.AllMangaFragmentTest.cell;
import static com.zalsavel.mangarock.android.screens.main.all_manga.AllMangaFragmentTest.showTab;
import static com.zalsavel.mangarock.android.screens.main.all_manga.AllMangaFragmentTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterActivity;
import com.zalsavel.mangarock.android.screens.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class LatestUpdatesFragmentTest extends StandIns.Api {

    @Test
    public void listsTheMangasWithNewChaptersNewestFirstWithTheirCountAndReloadsAfterItsFilter() throws Exception {
        pickSources(72, 71);
        MainActivity main = showTab(MainActivity.TAB_LATEST_UPDATES);
        View grid = waitFor(main, "Harbor Scans (8 items)");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        // getChildAdapterPosition gives each cell's place in the adapter, so comparing the
        // positions checks newest first: Lantern Keeper, then Glass Samurai, then Iron Orchard.
        int lantern = list.getChildAdapterPosition(cell(grid, "Lantern Keeper"));
        int glass = list.getChildAdapterPosition(cell(grid, "Glass Samurai"));
        int iron = list.getChildAdapterPosition(cell(grid, "Iron Orchard"));
        assertTrue(lantern < glass && glass < iron);
        // new chapters: those of the week before the newest
        assertNotNull(withText(cell(grid, "Lantern Keeper"), "2"));
        assertNotNull(withText(cell(grid, "Glass Samurai"), "1"));

        shadowOf(main).clickMenuItem(R.id.action_settings);
        ShadowActivity.IntentForResult filter = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LatestUpdatesFilterActivity.class.getName(), filter.intent.getComponent().getClassName());
        ActivityController<LatestUpdatesFilterActivity> filterScreen = Robolectric.buildActivity(LatestUpdatesFilterActivity.class, filter.intent).setup();
        // Only buttonComplete is clicked. The result cuts the list from 8 items to 2, keeping
        // Midnight Bakery and dropping Lantern Keeper.
        filterScreen.get().findViewById(R.id.buttonComplete).performClick();
        filterScreen.get().finish();
        filterScreen.pause().stop().destroy();
        shadowOf(main).receiveResult(filter.intent, Activity.RESULT_OK, null);

        grid = waitFor(main, "Harbor Scans (2 items)");
        assertTrue(shows(grid, "Midnight Bakery"));
        assertFalse(shows(grid, "Lantern Keeper"));
    }
}
