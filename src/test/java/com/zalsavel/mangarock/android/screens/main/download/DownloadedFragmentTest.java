/*
 * Checks the downloaded list against a real download run. A chapter is queued through
 * DownloadManager, BackgroundService is driven by hand with the intents the app starts, and the
 * loader's cursor is read back as text. downloaded flattens each row to name:num_downloaded; so a
 * test can look for one manga and its count. runServiceUntil keeps forwarding intents until a
 * condition holds, for at most 30 seconds.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.downloads.BackgroundService;
import com.zalsavel.mangarock.android.lib.downloads.DownloadManager;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import zalsavel.AppPreferences;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class DownloadedFragmentTest extends StandIns.Api {

    private static String downloaded() {
        // Blocks on the first cursor the fragment's loader emits and closes it after reading.
        // Midnight Bakery with one chapter reads Midnight Bakery:1;.
        Cursor c = new DownloadedFragment().createLoader().toBlocking().first();
        StringBuilder rows = new StringBuilder();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            rows.append(c.getString(c.getColumnIndex("name"))).append(':').append(c.getInt(c.getColumnIndex("num_downloaded"))).append(';');
        }
        c.close();
        return rows.toString();
    }

    /** Hands the intents the app sends on to the service until done. */
    private static void runServiceUntil(ServiceController<BackgroundService> service, BooleanSupplier done) throws Exception {
        // The deadline ends the loop after 30 seconds even if done never holds, so a stuck
        // download fails at the following assertion instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Robolectric does not run started services by itself. Each intent the app starts is
            // taken from the shadow application and delivered to the same service instance with
            // startCommand.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null) {
                service.withIntent(next).startCommand(0, 1);
            }
            Thread.sleep(100);
        }
    }

    @Test
    public void listsAMangaOnceItsChapterIsDownloadedUntilItIsDeleted() throws Exception {
        File storage = new File(AppPreferences.getDownloadsStorage());
        // Registers free space for the downloads folder, so the service sees room to write the
        // chapter.
        ShadowStatFs.registerStats(storage, 100000, 50000, 50000);
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        // Queues chapter 100601 of manga 1006 from source 71, with its matching entry in the
        // second list; nothing is listed until the service runs.
        DownloadManager.getInstance().addMangaDownload(71, 1006,
                new ArrayList<>(Arrays.asList(100601)), new ArrayList<>(Arrays.asList("r1")));
        assertFalse(downloaded().contains("Midnight Bakery"));

        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class,
                new Intent("com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_NEW_TASKS")).create().startCommand(0, 1);
        runServiceUntil(service, () -> downloaded().contains("Midnight Bakery"));
        assertTrue(downloaded(), downloaded().contains("Midnight Bakery:1;"));
        // One entry in the storage folder after the download, and none after the delete, shows
        // that the files go along with the row.
        assertEquals(1, storage.list().length);

        // "Delete" in the manga's menu: the finished download leaves the list, its row and its files go
        assertTrue(RepositoryManager.getInstance().getMangaRepository().deleteDownloadedManga(1006).toBlocking().first());
        // The delete returns before the files are gone, so the service keeps being fed until the
        // folder is empty.
        runServiceUntil(service, () -> storage.list().length == 0);
        assertFalse(downloaded(), downloaded().contains("Midnight Bakery"));
        assertEquals(0, storage.list().length);
    }
}
