/*
 * Exercises the update offer screen four ways: ignoring an optional update, being unable to leave
 * a forced one, the full path from the settings update check through the download to the install
 * intent, and pausing and resuming during a download without a second package request. Tests
 * replace RxJava's io scheduler and the AsyncTask executor, which decides when background work
 * runs. The @After hook resets RxJavaHooks so that an immediate io scheduler set by one test does
 * not carry into the next. apkRequests counts package downloads in the `api` server's log.
 */
package com.zalsavel.mangarock.android.screens.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.zalsavel.mangarock.android.R;
import com.zalsavel.mangarock.android.screens.settings.SettingsActivity;
import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import standin.StandIns;
import zalsavel.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class NewVersionActivityTest extends StandIns.Api {

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
    }

    /**
     * Builds an offer intent with version code 500, name "5.0", a package url on port 1 of the
     * loopback address, notes, and the given force flag. setup() then runs the activity through
     * create, start and resume.
     */
    private static NewVersionActivity open(boolean force) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewVersionActivity.class)
                .putExtra("code", 500).putExtra("name", "5.0").putExtra("url", "http://127.0.0.1:1/app.apk")
                .putExtra("shortDesc", "notes").putExtra("force", force);
        return Robolectric.buildActivity(NewVersionActivity.class, intent).setup().get();
    }

    @Test
    public void optionalUpdateCanBeIgnored() {
        NewVersionActivity activity = open(false);
        View ignore = activity.findViewById(R.id.txtIgnore);
        assertEquals(View.VISIBLE, ignore.getVisibility());

        activity.onIgnoreVersionClicked(ignore);
        // Ignoring stores the offered code 500 as the minimum update version, which the assert
        // reads back, and then finishes the screen.
        assertEquals(500, AppPreferences.getUpdateMinVersion());
        assertTrue(activity.isFinishing());
    }

    /**
     * Settings' update check against the stand-in, the installed build older than its offer: the offer's
     * package downloads and the install step hands it to the package installer.
     */
    @Test
    public void anOfferedUpdateDownloadsAndReachesTheInstallStep() throws Exception {
        // io-scheduled work runs on the calling thread and AsyncTasks run inline, so the check and
        // the download complete inside the calls below. Each idle then only has to deliver posted
        // results.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        // With the installed versionCode set to 0, any version the server offers is newer, so the
        // check must produce an offer instead of reporting that the app is up to date.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        // Turns on installs from unknown sources in the emulated secure settings before the
        // install step runs.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((SettingsFragment) settings.getSupportFragmentManager().findFragmentByTag("SettingsFragment")).onCheckUpdateClicked();
        shadowOf(Looper.getMainLooper()).idle();

        Intent offer = shadowOf(settings).getNextStartedActivity();
        // The offer's url must be the `api` server's package path, which shows that the offer was
        // built from that server's reply.
        assertEquals(api.getBaseUrl() + "apk/reader-local.apk", offer.getStringExtra("url"));
        NewVersionActivity activity = Robolectric.buildActivity(NewVersionActivity.class, offer).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.install_btn).performClick();

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data must point at a file that exists, namely the package the
        // download wrote.
        assertTrue(new File(install.getData().getPath()).isFile());
    }

    @Test
    public void leavingAndReturningDuringTheDownloadDoesNotStartASecondOne() {
        List<Runnable> backgroundWork = new ArrayList<>();
        // AsyncTask work is collected in this list instead of running, so the pause and resume
        // below happen while the download is still pending.
        ShadowPausedAsyncTask.overrideExecutor(backgroundWork::add);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        Intent intent = new Intent(app, NewVersionActivity.class)
                .putExtra("code", 500).putExtra("name", "5.0").putExtra("url", api.getBaseUrl() + "apk/reader-local.apk");
        int apkRequestsBefore = apkRequests();

        ActivityController<NewVersionActivity> screen = Robolectric.buildActivity(NewVersionActivity.class, intent).setup();
        screen.pause().resume();
        // Runs every collected task and then delivers their results. A second download queued by
        // the resume would run here too and add a request to the log.
        backgroundWork.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        // Counting against a baseline keeps earlier requests in the shared static `api` log out of
        // the sum. Exactly one new package request must appear.
        assertEquals(apkRequestsBefore + 1, apkRequests());
    }

    private static int apkRequests() {
        // Keeps only the log entries whose request line starts with "GET /apk/" and narrows the
        // long count to int.
        return (int) api.getRequests().stream().filter(r -> r.startsWith("GET /apk/")).count();
    }

    @Test
    public void forcedUpdateCannotBeLeft() {
        NewVersionActivity activity = open(true);
        assertEquals(View.GONE, activity.findViewById(R.id.txtIgnore).getVisibility());

        // On a forced offer, back must not finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
