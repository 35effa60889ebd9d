/*
 * Checks the onboarding source picker. With the first-run flag set, the picker lists the sources
 * from the `api` server. Tapping "Harbor Scans" stores source 71, clears the flag, finishes the
 * picker and starts MainActivity. The static helpers search the view tree depth first. findList
 * locates the RecyclerView, findRowWithText picks the attached row holding a text, and
 * containsText matches a TextView's text exactly.
 */
package com.zalsavel.mangarock.android.screens.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalsavel.AppPreferences;
import zalsavel.MangaListPreferences;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SelectSourceToStartFragmentTest extends StandIns.Api {

    @Test
    public void listsTheStandInSourcesAndPickingOneOpensTheMainScreen() throws Exception {
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        // The flag is set to true first, so that the later assert can see the pick turn it to
        // false.
        AppPreferences.setFirstTime(true);

        SelectSourceToStartActivity activity = Robolectric.buildActivity(SelectSourceToStartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SelectSourceToStartFragment fragment = (SelectSourceToStartFragment)
                activity.getSupportFragmentManager().findFragmentByTag("SelectSourceToStartFragment");
        // If the fragment's view holds no RecyclerView, this is null and the measure call below
        // throws.
        RecyclerView list = findList(fragment.getView());
        View harbor = null;
        for (int i = 0; i < 100 && harbor == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // A RecyclerView creates child rows only during layout. Measuring and laying it out at
            // 1080×4000 on every round binds the items loaded so far as children, and
            // findRowWithText can only see those children.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            harbor = findRowWithText(list, "Harbor Scans");
        }
        // If "Harbor Scans" never appeared within 100 × 50 ms, harbor is still null and the click
        // below throws a NullPointerException.
        assertNotNull(findRowWithText(list, "Mesa Mangas"));
        harbor.performClick();
        // The pick's result arrives asynchronously, so this waits up to 100 × 50 ms for the
        // activity to finish before the stored values are read.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(71, MangaListPreferences.getMangaSource());
        assertFalse(AppPreferences.isFirstTime());
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Depth first, in child order, and returns the first RecyclerView found. A null view or a leaf
     * that isn't a RecyclerView yields null.
     */
    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Looks only at the list's attached children, so rows that have not been laid out are never
     * found. Returns the first matching row, or null.
     */
    static View findRowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (containsText(row, text)) {
                return row;
            }
        }
        return null;
    }

    private static boolean containsText(View view, String text) {
        // contentEquals compares the characters of the TextView's CharSequence, so styled text
        // matches too. The match is exact and case-sensitive, and a partial text does not count.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
