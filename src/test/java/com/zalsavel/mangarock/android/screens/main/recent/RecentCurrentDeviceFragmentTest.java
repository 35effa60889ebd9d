/*
 * Reads this device's recent list through the fragment's cursor after reads are recorded in the
 * recent repository. rows turns each row into manga/chapter and is shared with the other-device
 * test. One test checks that the newest read leads the list; the other checks that deleted entries
 * drop out.
 */
package com.zalsavel.mangarock.android.screens.main.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandIns;


@RunWith(RobolectricTestRunner.class)
public class RecentCurrentDeviceFragmentTest extends StandIns.Api {

    private static List<String> recent() {
        return rows(new RecentCurrentDeviceFragment().loadCursor().toBlocking().first());
    }

    /** "manga/chapter" per row of a recent list's cursor, which it closes. */
    static List<String> rows(Cursor c) {
        List<String> rows = new ArrayList<>();
        // Column indexes are looked up by name on each row. The cursor is closed here, so callers
        // cannot read it again.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            rows.add(c.getString(c.getColumnIndex("manga_name")) + "/" + c.getString(c.getColumnIndex("chap_name")));
        }
        c.close();
        return rows;
    }

    @Test
    public void listsTheLastReadChapterOfEachMangaNewestFirst() throws Exception {
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        // Three reads 5 ms apart, so their times differ: 1001 at 100101, then 1002, then 1001
        // again at 100102, which puts Lantern Keeper's later chapter at the top.
        RepositoryManager.getInstance().getRecentRepository().recordRead(1001, 100101, 2).toBlocking().first();
        Thread.sleep(5);
        RepositoryManager.getInstance().getRecentRepository().recordRead(1002, 100201, 0).toBlocking().first();
        Thread.sleep(5);
        RepositoryManager.getInstance().getRecentRepository().recordRead(1001, 100102, 1).toBlocking().first();

        // Only the first two rows are compared: Lantern Keeper at Ch.2, then Paper Crane Express.
        assertEquals(Arrays.asList("Lantern Keeper/Ch.2 Fog Bell", "Paper Crane Express/Ch.1 First Delivery"), recent().subList(0, 2));
    }

    @Test
    public void deletedEntriesLeaveTheList() {
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        RepositoryManager.getInstance().getRecentRepository().recordRead(1003, 100301, 0).toBlocking().first();
        RepositoryManager.getInstance().getRecentRepository().recordRead(1004, 100401, 0).toBlocking().first();

        // Deleting by manga id 1003 removes Iron Orchard, while Summer at Kite Hill (1004) stays.
        RepositoryManager.getInstance().getRecentRepository().deleteRecentMangas(Arrays.asList(1003)).toBlocking().first();

        assertFalse(recent().toString().contains("Iron Orchard"));
        assertTrue(recent().toString().contains("Summer at Kite Hill"));
    }
}
