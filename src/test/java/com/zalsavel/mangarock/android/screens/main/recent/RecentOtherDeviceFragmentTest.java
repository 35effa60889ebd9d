/*
 * Runs the other-devices recent tab against the test server and Parse. A user is created and
 * signed in, another device's progress is posted through the HTTP service, and otherDevices syncs
 * the recent repository before it reads the fragment's cursor. The api request log shows which
 * calls reached the server. One test checks merging, order and that this device's own uploaded
 * read is left out. The other checks the DELETE request, that a full resync gets only what
 * remains, and that removing while signed out throws before any request.
 */
package com.zalsavel.mangarock.android.screens.main.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.parse.ParseUser;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalsavel.ApiClient;
import zalsavel.RecentMangaStore;
import standin.StandIns;

/** The other-devices tab, begun behind its list adapter (hidden calls): the sync it runs, then the list it loads. */
@RunWith(RobolectricTestRunner.class)
public class RecentOtherDeviceFragmentTest extends StandIns.Both {

    /**
     * Creates the Parse user, logs in and loads the sources, then returns the user's object id,
     * which the progress calls and request paths use.
     */
    private static String signIn(String name) throws Exception {
        parse.createUser(name, "secret1");
        ParseUser.logIn(name, "secret1");
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        return ParseUser.getCurrentUser().getObjectId();
    }

    /** Another device of the same user sends its progress, as the app sends it. */
    private static void readElsewhere(String userId, int mangaId, int chapterId, long time) throws Exception {
        // Builds one RecentManga with manga, chapter and read time for the progress upload; the
        // call must report success.
        RecentManga read = new RecentManga();
        read.setMangaId(mangaId);
        read.setChapId(chapterId);
        read.setReadTime(time);
        assertTrue(ApiClient.getInstance().getHttpService().updateReadingProgress(userId, Collections.singletonList(read)));
    }

    /** What the tab does on load: sync with the server, then list. */
    private static List<String> otherDevices() {
        RecentOtherDeviceFragment fragment = new RecentOtherDeviceFragment();
        // The sync blocks before the cursor is loaded, so the list holds whatever the server sent.
        RepositoryManager.getInstance().getRecentRepository().syncRecentMangas().toBlocking().first();
        return RecentCurrentDeviceFragmentTest.rows(fragment.loadCursor().toBlocking().first());
    }

    @Test
    public void otherDevicesReadsAreMergedNewestFirstWithoutThisDevicesOwn() throws Exception {
        String user = signIn("reader");
        long now = System.currentTimeMillis();
        // Two reads a second apart; the newer one, 1004 (Summer at Kite Hill), lists first.
        readElsewhere(user, 1003, 100301, now - 2000);
        readElsewhere(user, 1004, 100401, now - 1000);
        assertEquals(Arrays.asList("Summer at Kite Hill/Ch.1 Paper and Bamboo", "Iron Orchard/Ch.1 Seed"), otherDevices());
        // The sync fetched from a path that starts with /recent/, then the user id.
        assertTrue(api.getRequests().stream().anyMatch(r -> r.startsWith("GET /recent/" + user + "/")));

        // this device's own read comes back from the server but is not another device's; a newer read replaces the older
        RecentMangaStore recents = RepositoryManager.getInstance().getRecentRepository();
        // This device records and uploads 1002, which must not show in the list. Then 1003 gets a
        // later chapter from elsewhere, dated a second ahead, which replaces its old row and moves
        // it to the top.
        recents.recordRead(1002, 100201, 0).toBlocking().first();
        assertTrue(recents.updateReadingProgress(1002).toBlocking().first());
        readElsewhere(user, 1003, 100303, System.currentTimeMillis() + 1000);
        assertEquals(Arrays.asList("Iron Orchard/Ch.3 Harvest Engine", "Summer at Kite Hill/Ch.1 Paper and Bamboo"), otherDevices());
    }

    @Test
    public void aRemovedEntryIsDeletedOnTheServerAndNeedsASignedInUser() throws Exception {
        String user = signIn("cleaner");
        RecentMangaStore recents = RepositoryManager.getInstance().getRecentRepository();
        for (int manga : new int[] {1003, 1004}) {
            // Chapter ids follow manga * 100 + 1, so 1003 reads 100301 and 1004 reads 100401.
            recents.recordRead(manga, manga * 100 + 1, 0).toBlocking().first();
            assertTrue(recents.updateReadingProgress(manga).toBlocking().first());
        }

        // deleteRecentMangas returns true and sends DELETE /recent/ followed by the user id.
        assertTrue(recents.deleteRecentMangas(Arrays.asList(1003)).toBlocking().first());
        assertTrue(api.getRequests().contains("DELETE /recent/" + user));
        // a device that syncs the whole history (as after signing in again) gets only what is left
        recents.clearRecentSync().toBlocking().first();
        assertEquals(Collections.singletonList("Summer at Kite Hill/Ch.1 Paper and Bamboo"), otherDevices());

        ParseUser.logOut();
        // The request count is taken before removing while signed out. removeRecentMangas must
        // throw IllegalStateException and send nothing, so the count stays the same; if nothing is
        // thrown, fail ends the test.
        int sent = api.getRequests().size();
        try {
            recents.removeRecentMangas(Arrays.asList(1004)).toBlocking().first();
            fail();
        } catch (IllegalStateException expected) {
            assertEquals(sent, api.getRequests().size());
        }
    }
}
