/*
 * Runs the bootstrap startup work and then moves on to the main screen, guarded by activity.lock
 * and the activity's mainPending flag. Inside the guard it detects the app country if none is
 * valid, queues each missing background task on the remote controller, and starts
 * BackgroundService if it queued any. The first run through the guard sets mainPending and posts
 * one of launchMainActivityFromCallback, launchMainActivityFromBranch or launchMainActivity to the
 * UI thread, depending on how the work ended. Later runs do nothing, whichever bootstrap callback
 * submitted them.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.content.Context;
import android.content.Intent;

import com.zalsavel.mangarock.android.lib.controller.ControllerManager;
import com.zalsavel.mangarock.android.lib.downloads.BackgroundService;
import com.zalsavel.mangarock.android.lib.tasks.CheckParseAccountTask;
import com.zalsavel.mangarock.android.lib.tasks.CleanupTask;
import com.zalsavel.mangarock.android.lib.tasks.SyncFavoriteTask;
import com.zalsavel.mangarock.android.lib.tasks.SyncMangasTask;
import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;

public final class StartupTasksRunnable implements Runnable {

    private final BootstrapActivity activity;

    public StartupTasksRunnable(BootstrapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The unlocked read lets later runs skip the lock once main is pending. The second read,
        // under activity.lock, decides, so two runs racing here cannot both launch main.
        if (!activity.mainPending.get()) {
            synchronized (activity.lock) {
                if (!activity.mainPending.get()) {
                    // breaking out of this block means the startup tasks failed with an exception
                    startupTasks:
                    {
                        // The outer catch takes any Throwable that escapes the inner handler, such
                        // as an Error. The main screen is still launched before that Throwable is
                        // rethrown.
                        try {
                            try {
                                // A failed detection is only logged: startup continues, and
                                // neither the country nor the user-location flag is set.
                                if (!AppPreferences.hasValidAppCountry()) {
                                    try {
                                        String country = ApiClient.getInstance().getHttpService().detectCountry();
                                        AppPreferences.setAppCountry(country);
                                        AppPreferences.setUserLocationDetected(true);
                                        BootstrapActivity.logger.info("country", "Country name: " + country);
                                    } catch (Exception e) {
                                        BootstrapActivity.logger.error("BootstrapActivity", "Cannot detect country", e);
                                    }
                                }
                                // needStart becomes true if any of the four checks below adds a
                                // task. When every has-check returns true, the service is not
                                // started.
                                boolean needStart = false;
                                if (!ControllerManager.getInstance().getRemoteController().hasSyncMangasTask()) {
                                    BootstrapActivity.logger.debug("add sync manga task");
                                    ControllerManager.getInstance().getRemoteController().addTask(new SyncMangasTask());
                                    needStart = true;
                                }
                                if (!ControllerManager.getInstance().getRemoteController().hasCleanupTask()) {
                                    BootstrapActivity.logger.debug("add cleanup task");
                                    ControllerManager.getInstance().getRemoteController().addTask(new CleanupTask());
                                    needStart = true;
                                }
                                if (!ControllerManager.getInstance().getRemoteController().hasCheckParseAccountTask()) {
                                    BootstrapActivity.logger.debug("add check Parse account task");
                                    ControllerManager.getInstance().getRemoteController().addTask(new CheckParseAccountTask());
                                    needStart = true;
                                }
                                if (!ControllerManager.getInstance().getRemoteController().hasSyncFavoriteTask()) {
                                    BootstrapActivity.logger.debug("add favorite sync task");
                                    ControllerManager.getInstance().getRemoteController().addTask(new SyncFavoriteTask());
                                    needStart = true;
                                }
                                if (needStart) {
                                    BootstrapActivity.logger.debug("start background service");
                                    // The service is started from the application context taken
                                    // from App's component, not from the activity.
                                    Context context = App.getInstance().component.getContext();
                                    Intent intent = new Intent(context, BackgroundService.class);
                                    intent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_SCHEDULE_TASK");
                                    context.startService(intent);
                                }
                            } catch (Exception e2) {
                                BootstrapActivity.logger.error("BootstrapActivity", "Running startup tasks failed", e2);
                                // Leaving the labelled block skips the success launch and falls
                                // through to the fallback launch after the block. A break is not
                                // an exception, so the outer catch never sees it.
                                break startupTasks;
                            }
                        } catch (Throwable th) {
                            activity.mainPending.set(true);
                            activity.runOnUiThread(() -> BootstrapActivity.launchMainActivity(activity));
                            throw th;
                        }
                        // On normal completion, mainPending is set before posting so any later run
                        // stops at the check, and launchMainActivityFromCallback then runs on the
                        // UI thread.
                        activity.mainPending.set(true);
                        activity.runOnUiThread(() -> BootstrapActivity.launchMainActivityFromCallback(activity));
                        return;
                    }
                    // Reached only through the break that follows a caught Exception.
                    activity.mainPending.set(true);
                    activity.runOnUiThread(() -> BootstrapActivity.launchMainActivityFromBranch(activity));
                    return;
                }
                // Another run set mainPending while this one waited for the lock, so nothing is
                // launched.
                return;
            }
        }
    }
}
