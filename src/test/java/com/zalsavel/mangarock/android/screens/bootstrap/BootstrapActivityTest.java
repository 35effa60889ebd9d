/*
 * Robolectric tests of the bootstrap screen, nearly all driven through createUpToTheHiddenCall.
 * That helper runs onCreate until it throws the IllegalStateException whose message starts with
 * "Hidden call", then hands back the controller. The tests then check what onCreate had already
 * done by that point: the stored version code and the empty pending-task list, the static
 * bootstrapped flag that restored screens read, the manga sync that StartupTasksRunnable queues,
 * and the retry dialog's texts. Because bootstrapped is static, the test that needs it unset first
 * clears it by reflection.
 */
package com.zalsavel.mangarock.android.screens.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.zalsavel.mangarock.android.lib.controller.ControllerManager;
import com.zalsavel.mangarock.android.lib.tasks.SyncMangasTask;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.settings.SelectDownloadStorageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import zalsavel.AppPreferences;
import zalsavel.PostInstallWorker;
import zalsavel.StartupTasksRunnable;
import zalsavel.R;

@RunWith(RobolectricTestRunner.class)
public class BootstrapActivityTest {

    /** README "Hidden calls": the start screen stops at its hidden call (BootstrapActivity.java:123), saying so. */
    private static ActivityController<BootstrapActivity> createUpToTheHiddenCall() {
        ActivityController<BootstrapActivity> controller = Robolectric.buildActivity(BootstrapActivity.class);
        try {
            // create() is expected to throw; reaching fail means onCreate ran past the point these
            // tests depend on.
            controller.create();
            fail("the hidden call returned");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Hidden call"));
            // Checking the top stack frame ties the exception to BootstrapActivity.onCreate
            // itself, so an IllegalStateException thrown from deeper inside a helper or library
            // call would not pass.
            assertEquals(BootstrapActivity.class.getName(), e.getStackTrace()[0].getClassName());
            assertEquals("onCreate", e.getStackTrace()[0].getMethodName());
        }
        // The controller is returned even though create threw; its get() still yields the activity
        // instance, initialised up to the throw, which later tests work with.
        return controller;
    }

    @Test
    public void stopsAtItsHiddenCall() {
        createUpToTheHiddenCall();
    }

    /** J2: an upgrade stores the installed versionCode; only tasks of this API version (2) are pending, not V38's (5). */
    @Test
    public void anUpgradeStoresTheVersionAndKeepsOnlyTasksOfThisApiVersion() {
        createUpToTheHiddenCall();
        assertEquals(1, AppPreferences.getVersionCode());
        assertTrue(PostInstallWorker.getInstance(RuntimeEnvironment.getApplication()).getPendingTasks().isEmpty());
    }

    /** BaseActivity.requiresBootstrap: a screen restored before BootstrapActivity ran in the process goes through it. */
    @Test
    public void aRestoredScreenGoesThroughBootstrapUntilItRan() throws Exception {
        // bootstrapped is static, so it is set through reflection with a null target. Setting it
        // false models a process in which bootstrap has not run yet, whatever earlier tests did.
        Field bootstrapped = BaseActivity.class.getDeclaredField("bootstrapped");
        bootstrapped.setAccessible(true);
        bootstrapped.set(null, false);
        // create(new Bundle()) hands the screen a saved state, which is how the test presents it
        // as restored rather than freshly launched.
        Activity restored = Robolectric.buildActivity(SelectDownloadStorageActivity.class).create(new Bundle()).get();
        Intent next = shadowOf(restored).getNextStartedActivity();
        assertEquals(BootstrapActivity.class.getName(), next.getComponent().getClassName());
        // The restored screen both redirects and finishes, so it does not stay under
        // BootstrapActivity.
        assertTrue(restored.isFinishing());

        // Running bootstrap only up to its exception is already enough to set the flag, so the
        // second restore neither redirects nor finishes.
        createUpToTheHiddenCall();
        restored = Robolectric.buildActivity(SelectDownloadStorageActivity.class).create(new Bundle()).get();
        assertNull(shadowOf(restored).getNextStartedActivity());
        assertFalse(restored.isFinishing());
    }

    /** J1/J18: each launch's start-up tasks (behind the hidden call) queue a manga sync only while none is queued. */
    @Test
    public void aSecondLaunchQueuesNoSecondMangaSync() {
        // The country is stored before either run, so both runs see the same preference.
        AppPreferences.setAppCountry("United States");
        // Each run gets a new activity from its own create; the second run models the next launch.
        new StartupTasksRunnable(createUpToTheHiddenCall().get()).run();
        new StartupTasksRunnable(createUpToTheHiddenCall().get()).run();

        int syncs = 0;
        Cursor c = ControllerManager.getInstance().getRemoteController().queryScheduledTasks();
        // Only rows whose task_name is SyncMangasTask's class name are counted; other scheduled
        // tasks are ignored. A count of exactly 1 means the second run found the queued sync and
        // added none.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            syncs += c.getString(c.getColumnIndex("task_name")).equals(SyncMangasTask.class.getName()) ? 1 : 0;
        }
        c.close();
        assertEquals(1, syncs);
    }

    /** The string ids the retry dialog holds name its title, message and button. */
    @Test
    public void stringIdsNameTheRetryDialogTexts() {
        BootstrapActivity activity = createUpToTheHiddenCall().get();
        activity.showConfirmDialog(() -> { });
        // Idling the main looper runs any posted work, so ShadowDialog.getLatestDialog finds the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Resources res = activity.getResources();
        assertEquals(res.getString(R.string.server_error), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The numeric ids are the ones the retry dialog holds. Resolving them to entry names makes
        // a regenerated R that moves them fail here.
        assertEquals("error_title,server_error,button_retry", res.getResourceEntryName(2131165372) + ","
                + res.getResourceEntryName(2131165606) + "," + res.getResourceEntryName(2131165605));
    }
}
