/*
 * One Robolectric test checks three things: the test application stands in for App, it is
 * registered as App's instance, and the downloads-storage preference reaches the component's
 * current storage through AppPreferences. Until that preference is written, storage defaults to
 * the app's external files directory.
 */
package com.zalsavel.mangarock.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import zalsavel.AppPreferences;

/**
 * The manifest's application class starts and hands its component (context, default preferences) to the
 * app's code.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsAndHandsItsComponentToTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric starts TestApp (in tests) only for the manifest's application class App.
        assertEquals(App.class.getPackage().getName() + ".TestApp", app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).className);
        assertSame(app, App.getInstance());

        assertEquals(app.getExternalFilesDir(null).getAbsolutePath(), AppPreferences.getDownloadsStorage());
        // commit writes synchronously, so the reads that follow already see the new path.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("downloads-storage", "/storage/card").commit();
        assertEquals("/storage/card", AppPreferences.getDownloadsStorage());
        // The component reports the new path with no restart, so it reads the preference on each
        // call rather than caching it from start-up.
        assertEquals(new File("/storage/card"), App.getInstance().component.getCurrentStorage());
    }
}
