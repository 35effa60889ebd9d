/*
 * Runs BackgroundService end to end on Robolectric with its scheduler replaced by Threads, so a
 * test can see or hold back the threads the service starts and shift the clock it reads. Each test
 * queues a chapter through DownloadManager and then calls drain. drain idles the main looper,
 * joins running threads and feeds the service each intent sent to it until none is left.
 * Assertions read the task back through ControllerManager, count files under its directory and
 * count the request paths the inherited api recorded since the test began.
 */
package com.zalsavel.mangarock.android.lib.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.database.Cursor;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zalsavel.mangarock.android.lib.controller.ControllerManager;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import zalsavel.AppPreferences;
import zalsavel.DownloadQueue;
import zalsavel.NetworkCallbacks;
import zalsavel.OrmliteMRCacheServiceImpl;
import zalsavel.SqliteDownloadDatabase;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest extends StandIns.Api {

    /**
     * Counts regular files under dir recursively; listFiles returns null for a path that is not a
     * readable directory, which counts as 0.
     */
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

    /** The system as the service sees it, keeping the threads it starts so a test can wait for them. */
    static final class Threads implements NetworkCallbacks {
        /**
         * Network state and intent handling are delegated to this SqliteDownloadDatabase on the
         * Robolectric application; only thread starting and the clock differ from it.
         */
        final SqliteDownloadDatabase system = new SqliteDownloadDatabase(RuntimeEnvironment.getApplication());
        /**
         * Copy-on-write lists, because service threads may add threads while drain iterates this
         * list on the test thread.
         */
        final List<Thread> started = new CopyOnWriteArrayList<>();
        final List<Thread> held = new CopyOnWriteArrayList<>();
        /**
         * While true, DownloadThread instances are parked in held instead of being started, and
         * other threads still start; volatile because service threads read it.
         */
        volatile boolean hold;
        /**
         * Milliseconds added to the wall clock in getLastUpdateTime, so a test can move past a
         * retry delay without sleeping.
         */
        volatile long clockShift;

        @Override public void attachThread(Thread thread) {
            if (hold && thread instanceof zalsavel.DownloadThread) {
                held.add(thread);
                return;
            }
            // Recorded before starting so that drain can find and join it.
            started.add(thread);
            thread.start();
        }

        /** Starts the download threads held back so far. */
        void release() {
            // hold is cleared first so that attachThread below starts each parked thread instead
            // of parking it again.
            hold = false;
            for (Thread thread : held) {
                attachThread(thread);
            }
            // Clearing after the loop is fine, since iteration over a copy-on-write list works on
            // a snapshot.
            held.clear();
        }

        /**
         * For example, with clockShift 10000 the service reads a time 10 s ahead of the wall
         * clock.
         */
        @Override public long getLastUpdateTime() { return System.currentTimeMillis() + clockShift; }
        @Override public boolean isConnected() { return system.isConnected(); }
        @Override public boolean isNetworkAvailable() { return system.isNetworkAvailable(); }
        @Override public NetworkInfo getNetworkInfo() { return system.getNetworkInfo(); }
        @Override public void handleIntent(Intent intent) { system.handleIntent(intent); }
    }

    /**
     * The scheduler is assigned on the built but not yet created instance, so it is already in
     * place when create() runs.
     */
    private static ServiceController<BackgroundService> service(Threads threads) {
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class);
        service.get().scheduler = threads;
        return service.create();
    }

    /** Hands the service the intents sent to it and waits for the threads it starts, until none is left. */
    private static void drain(ServiceController<BackgroundService> service, Threads threads) throws Exception {
        // Gives up after 60 s of wall time and fails the test, so a service that keeps starting
        // threads or intents cannot hang the run.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            // Idling runs main-thread work posted by the service's threads, which may send new
            // intents to the service.
            shadowOf(Looper.getMainLooper()).idle();
            Thread running = null;
            for (Thread thread : threads.started) {
                // Any thread still alive will do; the last alive one in the list is picked.
                running = thread.isAlive() ? thread : running;
            }
            if (running != null) {
                // Joins for at most 100 ms and loops back, so looper work posted while waiting
                // runs before the next join.
                running.join(100);
                continue;
            }
            // Robolectric records startService calls instead of delivering them, so each one is
            // taken here and delivered by hand, but only once no thread is alive.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next == null) {
                return;
            }
            // Every intent is delivered with flags 0 and start id 1.
            service.withIntent(next).startCommand(0, 1);
        }
        fail("the download service kept working");
    }

    /**
     * Makes a connected network of the given type, such as TYPE_MOBILE or TYPE_WIFI, the active
     * one.
     */
    private static void network(int type) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    /** Queues one chapter of Paper Crane Express (71/1002) and returns its task id. */
    private static long queue(int chapterId) throws Exception {
        // Registers 100000 blocks, with 50000 free and 50000 available, for the downloads folder
        // so that the download sees space there.
        ShadowStatFs.registerStats(new File(AppPreferences.getDownloadsStorage()), 100000, 50000, 50000);
        // Blocks until the sources are loaded so that source 71 is known when the task is added;
        // the last test shows the task failing once that source is gone.
        RepositoryManager.getInstance().getSourceRepository().getAllSources().toBlocking().first();
        DownloadManager.getInstance().addMangaDownload(71, 1002,
                new ArrayList<>(Arrays.asList(chapterId)), new ArrayList<>(Arrays.asList("r1")));
        // queryTasks(null) lists every task and only the first row is read, so each test relies on
        // starting with an empty queue.
        Cursor c = DownloadManager.getInstance().queryTasks(null);
        c.moveToFirst();
        long id = c.getLong(c.getColumnIndex("id"));
        c.close();
        return id;
    }

    private static DownloadTask task(long id) {
        return ControllerManager.getInstance().getDownloadDataController().getTaskById(id);
    }

    /**
     * Counts the recorded requests containing part, looking only from index from onward; for
     * example, from set to the list size at test start skips earlier traffic.
     */
    private static int requests(String part, int from) {
        int n = 0;
        List<String> requests = api.getRequests();
        for (String request : requests.subList(from, requests.size())) {
            n += request.contains(part) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void queuedChapterIsDownloadedFromTheServerToFiles() throws Exception {
        Threads threads = new Threads();
        ServiceController<BackgroundService> service = service(threads);
        // Paper Crane Express, Ch.1: 3 pages
        long id = queue(100201);
        drain(service, threads);

        // The finished task is expected at status 200 with one file per page. The request list is
        // passed as the failure message so a failure shows what was fetched.
        assertEquals(200, task(id).mStatus);
        assertEquals(api.getRequests().toString(), 3, countFiles(new File(task(id).mDirName)));
        assertTrue(api.getRequests().toString(), api.getRequests().toString().contains("pages"));
    }

    @Test
    public void downloadsWithTheWifiOnlySettingWaitForWifi() throws Exception {
        AppPreferences.setDownloadWithWifiOnly(true);
        network(ConnectivityManager.TYPE_MOBILE);
        // Taken before anything is queued so that requests() counts only this test's traffic.
        int from = api.getRequests().size();
        Threads threads = new Threads();
        ServiceController<BackgroundService> service = service(threads);
        long id = queue(100201);
        drain(service, threads);
        // on a mobile network the chapter's pages are not even listed
        assertEquals(0, requests("/pages?", from));

        // listed on Wi-Fi, then the network turns mobile before a page is fetched
        network(ConnectivityManager.TYPE_WIFI);
        // Holding the download threads lets the pages list be fetched on Wi-Fi, then the network
        // turn mobile before any image is requested.
        threads.hold = true;
        // The connectivity broadcast is what makes the service try again; it is delivered by
        // calling onReceive directly.
        new DownloadReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        drain(service, threads);
        assertEquals(1, requests("/pages?", from));
        network(ConnectivityManager.TYPE_MOBILE);
        // The held download threads start only now, on the mobile network.
        threads.release();
        drain(service, threads);
        assertEquals(0, requests("/img/", from));
        // Having fetched no image, the task is expected to be left at status 196.
        assertEquals(196, task(id).mStatus);

        // back on Wi-Fi the download goes on
        network(ConnectivityManager.TYPE_WIFI);
        new DownloadReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        drain(service, threads);
        assertEquals(3, requests("/img/", from));
        assertEquals(200, task(id).mStatus);
    }

    @Test
    public void aFailedPageIsFetchedAgainWhenTheRetryAlarmFires() throws Exception {
        int from = api.getRequests().size();
        Threads threads = new Threads();
        ServiceController<BackgroundService> service = service(threads);
        long id = queue(100201);
        // Holding before the first drain lets the pages list load while the page download waits,
        // so that failNext hits the first page request.
        threads.hold = true;
        drain(service, threads);
        // the first page request fails
        api.failNext(500, 1);
        threads.release();
        drain(service, threads);

        DownloadTask task = task(id);
        // One failed page leaves the task at status 194 with one retry counted.
        assertEquals(194, task.mStatus);
        assertEquals(1, task.mNumRetries);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The next scheduled alarm must carry the download wakeup action that brings the service
        // back.
        assertEquals("android.intent.action.DOWNLOAD_WAKEUP", shadowOf(alarm.operation).getSavedIntent().getAction());
        // the default retry delay (10 s) after the task was saved
        assertTrue(alarm.triggerAtTime - task.mLastModified >= 10000 && alarm.triggerAtTime - task.mLastModified < 12000);

        // Moves the service's clock 10 s ahead so that the retry delay counts as over when the
        // alarm's intent arrives.
        threads.clockShift = 10000;
        alarms.fireAlarm(alarm);
        drain(service, threads);
        // Four image requests counts the failed attempt plus the three pages that were then saved,
        // so the failed page was fetched again.
        assertEquals(4, requests("/img/", from));
        assertEquals(200, task(id).mStatus);
        assertEquals(3, countFiles(new File(task(id).mDirName)));
    }

    @Test
    public void aTaskFailingBeforeItsFirstPageLeavesItsSlot() throws Exception {
        Threads threads = new Threads();
        ServiceController<BackgroundService> service = service(threads);
        long id = queue(100201);
        threads.hold = true;
        drain(service, threads);
        // the source is gone by the time the download starts
        OrmliteMRCacheServiceImpl.getInstance(RuntimeEnvironment.getApplication()).removeById(71, MangaSource.class);
        threads.release();
        drain(service, threads);

        // The task must give up its slot in DownloadQueue even though it never reached a page.
        assertFalse(DownloadQueue.getInstance().isProcessing(id));
        assertEquals(194, task(id).mStatus);
    }
}
