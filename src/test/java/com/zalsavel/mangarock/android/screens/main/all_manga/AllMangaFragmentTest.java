/*
 * Exercises the all-manga tab of the main screen under Robolectric, with public helpers. showTab
 * builds MainActivity the way the app starts it and switches tab, withText and cell find views by
 * their shown text, and search submits a toolbar query. Tests wait for grid headers naming a
 * source and its item count, then check which titles show after a filter, after a search, or on
 * the cross-source search screen and the info screen it opens. The last test records the
 * fragment's lifecycle events when another tab replaces it.
 */
package com.zalsavel.mangarock.android.screens.main.all_manga;

import static com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterActivityTest.pickSources;
import static com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterActivityTest.shows;
import static com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.screens.filter.AllMangaFilterActivity;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.zalsavel.mangarock.android.screens.main.item.MangaThumbItem;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;
import com.zalsavel.mangarock.android.screens.search_across.CrossSearchFragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.trello.rxlifecycle.android.FragmentEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.StandIns;
import zalsavel.AppPreferences;
import zalsavel.MangaListPreferences;
import zalsavel.NativeAdHandler;

@RunWith(RobolectricTestRunner.class)
public class AllMangaFragmentTest extends StandIns.Api {

    /**
     * The main screen as the app starts it, up to its hidden call in setupDrawer, showing the tab
     * that a click on its drawer entry shows. Its grid adapters start behind their own hidden call
     * (NativeAdHandler.java:160): the catalog ad handler that it makes is in place.
     */
    public static MainActivity showTab(int tab) throws Exception {
        // The constructor is not public, so it is looked up by its exact nine-parameter signature;
        // any change to that signature makes getDeclaredConstructor throw NoSuchMethodException.
        Constructor<NativeAdHandler> handler = NativeAdHandler.class.getDeclaredConstructor(String.class, String.class,
                String.class, String.class, String.class, String.class, long.class, List.class, int.class);
        handler.setAccessible(true);
        // The field is static, so set takes null as its target, and code reading sCatalogInstance
        // afterwards finds this handler.
        Field catalog = NativeAdHandler.class.getDeclaredField("sCatalogInstance");
        catalog.setAccessible(true);
        catalog.set(null, handler.newInstance("", "", "", "catalog_native", "", "", 0L, null, 1));
        MangaListPreferences.resetSortPreferences(); // no filter left from an earlier test, as in a new process
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Any RuntimeException from create is swallowed, so the test goes on with the activity in
        // whatever state create had reached.
        try {
            controller.create();
        } catch (RuntimeException hiddenCall) {
            // BaseDrawerActivity.java:146, in setupDrawer
        }
        // The tab is chosen before start, so the rest of the lifecycle starts and resumes that
        // tab's fragment.
        controller.get().onDrawerItemClicked(new PrimaryDrawerItem().withIdentifier(tab));
        // visible attaches the window, so views can be found and clicked on the returned activity.
        return controller.start().resume().visible().get();
    }

    /** The view showing text (with no more than spaces around it) under view, or null. */
    public static View withText(View view, String text) {
        // String.trim strips only leading and trailing whitespace, so " Drama " matches "Drama"
        // but "Drama (3)" does not.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        // A depth-first search in child order: the first match is returned, and a view that is not
        // a ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The grid cell of the manga named name. */
    public static View cell(View root, String name) {
        View view = withText(root, name);
        // If the name is not found, or no MangaThumbItem lies above it, the climb reaches null or
        // a non-View parent and throws, so callers must pass a name shown in a grid cell.
        while (!(view instanceof MangaThumbItem)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The grid after text is searched from the toolbar, once the search footer shows. */
    static View search(MainActivity main, String text) throws Exception {
        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The action view is expanded before its SearchView takes the query; passing true to
        // setQuery submits it at once.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(text, true);
        return waitFor(main, "Search in all sources");
    }

    @Test
    public void listsTheCurrentSourceAndAfterItsFilterOnlyTheMatchingMangas() throws Exception {
        // The order of ids decides the header: with 72 first it names Harbor Scans, while the test
        // that passes 71 first waits for Mesa Mangas.
        pickSources(72, 71);
        MainActivity main = showTab(MainActivity.TAB_ALL_MANGA);
        View grid = waitFor(main, "Harbor Scans (8 items)");
        assertTrue(shows(grid, "Iron Orchard"));
        assertFalse(shows(grid, "La Linterna"));

        shadowOf(main).clickMenuItem(R.id.action_settings);
        ShadowActivity.IntentForResult filter = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AllMangaFilterActivity.class.getName(), filter.intent.getComponent().getClassName());
        // The screen is built from the intent the main screen started, so it gets the same extras.
        ActivityController<AllMangaFilterActivity> filterScreen = Robolectric.buildActivity(AllMangaFilterActivity.class, filter.intent).setup();
        withText(waitFor(filterScreen.get(), "Drama"), "Drama").performClick();
        filterScreen.get().findViewById(R.id.readed_checkbox).performClick();
        // The filter screen is finished and taken through pause, stop and destroy before the
        // result reaches the main screen.
        filterScreen.get().finish();
        filterScreen.pause().stop().destroy();
        shadowOf(main).receiveResult(filter.intent, Activity.RESULT_OK, null);

        // Drama and completed
        grid = waitFor(main, "Harbor Scans (1 item)");
        // The header drops from 8 items to 1, and only Midnight Bakery is left.
        assertTrue(shows(grid, "Midnight Bakery"));
        assertFalse(shows(grid, "Paper Crane Express"));
        assertFalse(shows(grid, "Summer at Kite Hill"));
    }

    @Test
    public void theSearchFooterSearchesTheChosenSourcesWhoseResultsOpenTheirManga() throws Exception {
        pickSources(72, 71);
        AppPreferences.setSearchingSources(new int[]{71, 72});
        MainActivity main = showTab(MainActivity.TAB_ALL_MANGA);
        waitFor(main, "Iron Orchard");

        // The query matches a part of a title, so "ntern" finds Lantern Keeper and leaves out Iron
        // Orchard.
        View grid = search(main, "ntern");
        assertTrue(shows(grid, "Lantern Keeper"));
        assertFalse(shows(grid, "Iron Orchard"));
        // findViewById returns the first item_container under the grid; the next assertions show
        // that clicking it opens CrossSearchFragment.
        grid.findViewById(R.id.item_container).performClick();

        View results = waitFor(main, "La Linterna");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CrossSearchFragment);
        assertTrue(shows(results, "Lantern Keeper"));
        cell(results, "La Linterna").performClick();
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(CatalogMangaInfoActivity.class.getName(), info.getComponent().getClassName());
        // La Linterna, a match from the other searched source, opens with id 2001.
        assertEquals(2001, info.getIntExtra("manga_id", -1));
    }

    @Test
    public void aSearchWithNoMatchInTheCurrentSourceStillReachesTheOtherSources() throws Exception {
        pickSources(71, 72);
        AppPreferences.setSearchingSources(new int[]{71, 72});
        MainActivity main = showTab(MainActivity.TAB_ALL_MANGA);
        waitFor(main, "Mesa Mangas (4 items)");

        // No title in source 71 matches "orchard", so the footer is the only way to reach Iron
        // Orchard, id 1003.
        View grid = search(main, "orchard");
        assertTrue(shows(grid, "Search in all sources"));
        grid.findViewById(R.id.item_container).performClick();

        cell(waitFor(main, "Iron Orchard"), "Iron Orchard").performClick();
        assertEquals(1003, shadowOf(main).getNextStartedActivity().getIntExtra("manga_id", -1));
    }

    /** Another tab replaces the grid: what is bound to the grid's view ends with that view. */
    @Test
    public void leavingTheTabEndsWhatIsBoundToTheGridsView() throws Exception {
        pickSources(72, 71);
        MainActivity main = showTab(MainActivity.TAB_ALL_MANGA);
        waitFor(main, "Harbor Scans (8 items)");
        List<FragmentEvent> events = new ArrayList<>();
        ((AllMangaFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .lifecycle().subscribe(events::add);

        main.onDrawerItemClicked(new PrimaryDrawerItem().withIdentifier(MainActivity.TAB_FAVORITES));
        // Idling lets the fragment replacement finish, so every event through DETACH has arrived
        // before the list is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(FragmentEvent.RESUME, FragmentEvent.PAUSE, FragmentEvent.STOP,
                FragmentEvent.DESTROY_VIEW, FragmentEvent.DESTROY, FragmentEvent.DETACH), events);
    }
}
