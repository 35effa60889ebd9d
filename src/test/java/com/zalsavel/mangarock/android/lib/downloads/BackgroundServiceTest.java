package com.zalsavel.mangarock.android.lib.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import standin.api.ApiServer;
import zalsavel.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
    private static ApiServer api;

    @BeforeClass
    public static void startServer() throws Exception {
        api = new ApiServer();
        api.start();
        api.useForApp();
    }

    @AfterClass
    public static void stopServer() {
        api.stop();
    }

    private static int countFiles(File dir) {
        int n = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                n += f.isDirectory() ? countFiles(f) : 1;
            }
        }
        return n;
    }

    @Test
    public void queuedChapterIsDownloadedFromTheServerToFiles() throws Exception {
        File storage = new File(AppPreferences.getDownloadsStorage());
        // a device with free space on the download storage
        ShadowStatFs.registerStats(storage, 100000, 50000, 50000);
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        // Paper Crane Express, Ch.1: 3 pages
        DownloadManager.getInstance().addMangaDownload(71, 1002,
                new ArrayList<>(Arrays.asList(100201)), new ArrayList<>(Arrays.asList("r1")));
        Intent intent = new Intent("com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_NEW_TASKS");
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class, intent).create().startCommand(0, 1);

        long end = System.currentTimeMillis() + 30000;
        while (countFiles(storage) < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // the system hands the service the intents its parts send it
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null) {
                service.withIntent(next).startCommand(0, 1);
            }
            Thread.sleep(100);
        }
        assertEquals(api.getRequests().toString(), 3, countFiles(storage));
        assertTrue(api.getRequests().toString(), api.getRequests().toString().contains("pages"));
    }
}
