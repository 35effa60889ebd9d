/*
 * Robolectric tests of the latest-updates filter screen, plus static helpers shared with
 * AllMangaFilterActivityTest. pickSources selects sources through the repository as the pickers
 * would. waitFor re-lays the decor view until some visible text appears, and shows searches the
 * view tree for that text. One test checks which sources are offered and that confirming stores
 * filter mode 1. The other makes the API fail and checks that the screen survives with an empty
 * source grid.
 */
package com.zalsavel.mangarock.android.screens.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import zalsavel.MangaListPreferences;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class LatestUpdatesFilterActivityTest extends StandIns.Api {

    /** Picks sources as the source pickers do, the last one becoming current. */
    public static void pickSources(int... ids) throws Exception {
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        for (int id : ids) {
            Observable<MangaSource> selected = RepositoryManager.getInstance().getSourceRepository().selectSource(id);
            selected.toBlocking().first();
            // The pause separates successive selections in time; the last id given is the one
            // meant to end up current.
            Thread.sleep(5);
        }
    }

    public static View waitFor(Activity activity, String text) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Up to 200 rounds of 50 ms, about 10 s. Each round idles the looper, then measures and
        // lays out the whole decor view at 1080 by 1920 so newly added children get laid out. The
        // root is returned even if the text never shows, leaving the assertion to fail.
        for (int i = 0; i < 200 && !shows(root, text); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        return root;
    }

    /** Whether a visible TextView under view holds text. */
    public static boolean shows(View view, String text) {
        // Matches on substring and checks only the view's own visibility, not its parents'.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void offersThePickedEnabledSourcesAndStoresTheChosenStatus() throws Exception {
        // Sources 73, 72 and 71 are picked; "Old Archive" must not be offered, unlike the two
        // other names.
        pickSources(73, 72, 71);

        LatestUpdatesFilterActivity activity = Robolectric.buildActivity(LatestUpdatesFilterActivity.class).setup().get();
        View root = waitFor(activity, "Harbor Scans");

        assertTrue(shows(root, "Harbor Scans"));
        assertTrue(shows(root, "Mesa Mangas"));
        assertFalse(shows(root, "Old Archive"));
        // Confirming with nothing changed stores filter mode 1.
        activity.findViewById(R.id.buttonComplete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MangaListPreferences.getFilterMode());
    }

    @Test
    public void staysOpenWhenTheSourcesCannotBeLoaded() throws Exception {
        // an exception left uncaught on the main thread would end the app
        List<Throwable> crashes = new ArrayList<>();
        // Uncaught exceptions on this thread are collected instead of ending the run, so the test
        // can assert there were none.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // The API fixture is set to fail; failNext(0, 0) in the finally block turns this off
        // again.
        api.failNext(500, 100);
        try {
            LatestUpdatesFilterActivity activity = Robolectric.buildActivity(LatestUpdatesFilterActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("[]", crashes.toString());
            assertFalse(activity.isFinishing());
            // No source arrived, so the source grid has no children.
            assertEquals(0, ((ViewGroup) activity.findViewById(R.id.gridLayoutSources)).getChildCount());
        } finally {
            // Restores the API, the scheduler hooks and the handler even when an assertion failed,
            // so later tests are unaffected.
            api.failNext(0, 0);
            RxJavaHooks.reset();
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
    }
}
