/*
 * Tests the favourites list through the fragment's loader cursor and the manga repository: marking
 * and unmarking, the remove action's toast, the new-chapter count after a sync, and the order
 * chosen in FavoriteReorderDialogFragment. favorite loads a manga before marking it, and favorites
 * reads the _id column in the loader's order. openReorderDialog and press drive the dialog on the
 * main looper, recording its change callback in a one-element array.
 */
package com.zalsavel.mangarock.android.screens.main.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.StandIns;
import zalsavel.MangaReaderDownloaderTest;


@RunWith(RobolectricTestRunner.class)
public class AllFavoriteMangaFragmentTest extends StandIns.Api {

    /** As the manga info screen does: the manga is loaded before it is marked. */
    private static void favorite(int mangaId) {
        // getManga runs before setFavorite, and each call blocks on its first emission, so the
        // mark is stored before the next step.
        RepositoryManager.getInstance().getMangaRepository().getManga(true, mangaId).toBlocking().first();
        RepositoryManager.getInstance().getMangaRepository().setFavorite(mangaId, true).toBlocking().first();
    }

    private static List<Integer> favorites() {
        // A new fragment is enough to build the loader. The ids come back in the cursor's order,
        // which the ordering test compares as a list.
        Cursor c = new AllFavoriteMangaFragment().createLoader().toBlocking().first();
        List<Integer> ids = new ArrayList<>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            ids.add(c.getInt(c.getColumnIndex("_id")));
        }
        c.close();
        return ids;
    }

    @Test
    public void listsTheMangasMarkedFavoriteUntilTheyAreRemoved() {
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        favorite(1001);
        favorite(1002);
        // The ids are compared as sets, so this check does not depend on the list's order.
        assertEquals(new HashSet<>(Arrays.asList(1001, 1002)), new HashSet<>(favorites()));

        RepositoryManager.getInstance().getMangaRepository().setFavorite(1001, false).toBlocking().first();
        assertEquals(Collections.singletonList(1002), favorites());
    }

    /** The remove item of a favourite's menu: the manga leaves the favourites and a toast says so. */
    @Test
    public void removingAFavoriteSaysItWasRemoved() throws Exception {
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        favorite(1001);
        // The fragment is added with commitNow, so it is attached before its action helper is
        // used.
        MangaReaderDownloaderTest.Reader activity = Robolectric.buildActivity(MangaReaderDownloaderTest.Reader.class).setup().get();
        AllFavoriteMangaFragment fragment = AllFavoriteMangaFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // Calls the remove handler directly, then waits up to 200 rounds of 50 ms (ten seconds)
        // for a toast, idling the main looper where the toast is posted.
        fragment.actionHelper.callback.removeFavoriteById(1001);
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.favorite_successfully_removed), ShadowToast.getTextOfLatestToast());
        assertTrue(favorites().isEmpty());
    }

    @Test
    public void aSyncCountsTheNewChaptersOfAFavorite() {
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        favorite(1001);
        // The count starts at 0 while the favourite has no new chapters.
        assertEquals(0, (int) RepositoryManager.getInstance().getMangaRepository().getFavoritesCount().toBlocking().first());

        // Adds a chapter for 1001 on the test server, so the sync that follows has a new chapter
        // to count.
        api.addChapter(1001, "Ch.5 High Water", 2);
        RepositoryManager.getInstance().getMangaRepository().sync().toBlocking().first();

        // the badge counts favorites with new chapters; the row keeps how many are new
        assertEquals(1, (int) RepositoryManager.getInstance().getMangaRepository().getFavoritesCount().toBlocking().first());
        Cursor c = new AllFavoriteMangaFragment().createLoader().toBlocking().first();
        c.moveToFirst();
        assertEquals(1, c.getInt(c.getColumnIndex("num_new_chapters")));
        c.close();
    }

    private static FavoriteReorderDialogFragment openReorderDialog(AppCompatActivity activity, boolean[] changed) {
        FavoriteReorderDialogFragment dialog = FavoriteReorderDialogFragment.newInstance();
        // A lambda cannot assign a local boolean, so the flag lives in a one-element array that
        // the caller reads.
        dialog.listener = () -> changed[0] = true;
        dialog.show(activity.getSupportFragmentManager(), "FavoriteReorderDialogFragment");
        // show commits asynchronously; idling the main looper creates the dialog and its views
        // before the test touches them.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void press(FavoriteReorderDialogFragment dialog, int button) {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        // Idles again, so the click's effects have run before the caller checks changed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theOrderChosenInTheReorderDialogIsKept() {
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        favorite(1003);
        favorite(2002);
        favorite(1001);
        // by name within each source, the sources in order
        assertEquals(Arrays.asList(1003, 1001, 2002), favorites());
        // Records reads of 2002 and then 1001. When sorted by updated, 1001 (read last) comes
        // first, then 2002, and 1003, never read, comes last.
        RepositoryManager.getInstance().getRecentRepository().recordRead(2002, 200201, 0).toBlocking().first();
        RepositoryManager.getInstance().getRecentRepository().recordRead(1001, 100101, 0).toBlocking().first();

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        boolean[] changed = {false};
        FavoriteReorderDialogFragment dialog = openReorderDialog(activity, changed);
        dialog.mRadioGroupSortBy.check(R.id.radio_button_sort_by_updated);
        dialog.mSwitchGroupBySources.setChecked(false);
        // With grouping off, the sort runs across sources; the positive button applies it and
        // fires the listener.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(changed[0]);

        // last read first, kept after a reload and shown again by the dialog; cancelling changes nothing
        RepositoryManager.resetInstance();
        assertEquals(Arrays.asList(1001, 2002, 1003), favorites());
        changed[0] = false;
        dialog = openReorderDialog(activity, changed);
        assertEquals(R.id.radio_button_sort_by_updated, dialog.mRadioGroupSortBy.getCheckedRadioButtonId());
        assertFalse(dialog.mSwitchGroupBySources.isChecked());
        dialog.mRadioGroupSortBy.check(R.id.radio_button_sort_by_date_added);
        // The negative button leaves the stored choice as it was, even though the radio group was
        // changed first.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(changed[0]);
        assertEquals(Arrays.asList(1001, 2002, 1003), favorites());
    }
}
