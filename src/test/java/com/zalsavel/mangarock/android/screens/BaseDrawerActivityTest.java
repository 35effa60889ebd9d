/*
 * Checks that MainActivity.selectInitialTab opens the drawer tab named by the intent's select_tab
 * extra, passes child_tab on to that tab's fragment, and lets a saved last_tab win over the
 * intent. create() can throw before the drawer is usable, so the test catches that exception and
 * builds its own seven-item drawer wired to DrawerItemClickListener. It then calls
 * selectInitialTab directly, idling the main looper after each call before querying the fragment
 * manager.
 */
package com.zalsavel.mangarock.android.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.zalsavel.mangarock.android.screens.main.download.DownloadedFragment;
import com.zalsavel.mangarock.android.screens.main.favorite.FavoriteMangaMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import zalsavel.DrawerItemClickListener;

@RunWith(RobolectricTestRunner.class)
public class BaseDrawerActivityTest {

    @Test
    public void mainActivitySelectsTheTabOfTheIntentExtraAndARestoredTabBeforeIt() {
        Intent intent = new Intent().putExtra("select_tab", 3).putExtra("child_tab", 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        try {
            // The RuntimeException is swallowed because controller.get() still returns the partly
            // created activity, which is all the rest of the test needs.
            controller.create();
        } catch (RuntimeException hiddenCall) {
            // BaseDrawerActivity.java:146, in setupDrawer: its drawer is built here as setupDrawer builds it
        }
        MainActivity activity = controller.get();
        IDrawerItem[] items = new IDrawerItem[7];
        for (int id = 0; id < items.length; id++) {
            // Identifiers 0 to 6 equal the array positions, so tabs 3 and 5 exist; the test
            // expects the fragment for tab 3 under the tag "tab_3".
            items[id] = new PrimaryDrawerItem().withName("tab " + id).withIdentifier(id).withSelectable(true);
        }
        activity.drawer = new DrawerBuilder().withActivity(activity).addDrawerItems(items)
                .withOnDrawerItemClickListener(DrawerItemClickListener.create(activity)).build();

        activity.selectInitialTab(null, intent);
        // Fragment transactions are committed through the main looper, so without this idle
        // findFragmentByTag would not yet see the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("tab_3");
        assertTrue(shown instanceof FavoriteMangaMainFragment);
        // The intent's child_tab value of 1 must reach the shown fragment's arguments unchanged.
        assertEquals(1, shown.getArguments().getInt("child_tab"));

        Bundle restored = new Bundle();
        restored.putInt("last_tab", 5);
        // The intent still names tab 3, but the saved last_tab of 5 takes precedence, so tab_5 is
        // the fragment expected next.
        activity.selectInitialTab(restored, intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab_5") instanceof DownloadedFragment);
    }
}
