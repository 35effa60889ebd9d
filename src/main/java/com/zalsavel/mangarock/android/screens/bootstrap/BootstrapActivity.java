/*
 * Runs the app's start-up sequence before handing off to onboarding or the main screen. onCreate
 * checks Google Play services, runs post-install tasks whose sort order falls between the stored
 * and current version codes, stamps this instance with a launch number, then calls checkMigration.
 * That method either goes straight to runMigration or first refreshes the ad config through an Rx
 * subscription bound to the activity lifecycle. runMigration applies restrict mode locally when
 * the blocked owner list contains "All", and otherwise asks the config repository. onStart opens a
 * Branch session that may post EventBus events, and startNextActivity proceeds only for the newest
 * instance, finishing this one after starting the next screen.
 */
package com.zalsavel.mangarock.android.screens.bootstrap;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.google.android.gms.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zalsavel.mangarock.android.lib.downloads.BackgroundService;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.zalsavel.mangarock.android.screens.onboarding.OnboardingActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import android.support.v7.app.AlertDialog;
import zalsavel.AnalyticsSdk;
import zalsavel.ApiEndpoints;
import com.zalsavel.mangarock.android.app.App;
import zalsavel.AppPreferences;
import zalsavel.AppUtils;
import zalsavel.Branch;
import zalsavel.BranchServerError;
import zalsavel.BootstrapRetryCallback;
import zalsavel.ConfigLoadFailureCallback;
import zalsavel.DialogRetryClickListener;
import zalsavel.EmptyMarker;
import org.greenrobot.eventbus.EventBus;
import zalsavel.TagLogger;
import zalsavel.NetworkStatus;
import rx.Observable;
import zalsavel.PostInstallTask;
import zalsavel.PostInstallWorker;
import zalsavel.ReflectionHelper;
import zalsavel.RestrictModeDoneCallback;
import zalsavel.RestrictModeFailureCallback;
import zalsavel.RunOnClickListener;
import zalsavel.SchedulerTransformers;
import zalsavel.ShowProgressRunnable;
import zalsavel.StartupTasksRunnable;
import zalsavel.InternalUrlEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class BootstrapActivity extends BaseActivity {
    public static final TagLogger logger = TagLogger.builder().tag(BootstrapActivity.class.getSimpleName()).level(5).build();

    /**
     * Static, so it counts onCreate calls across every instance in the process; with launchId it
     * lets only the newest instance move on. If a recreated activity holds 2 while the counter is
     * 2, an older instance holding 1 returns early in startNextActivity.
     */
    private static AtomicInteger launchCounter = new AtomicInteger(0);

    private int launchId;

    @Override
    protected final boolean requiresBootstrap() {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bootstrap);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.postDelayed(new ShowProgressRunnable(this), 3000);

        int checkFlag = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // A user-recoverable Play services error is only logged and start-up continues; any other
        // result calls finish, but the rest of onCreate still runs because nothing returns here.
        if (checkFlag != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(checkFlag)) {
                logger.log("GCM", "This device does not have Google Play Service.");
            } else {
                logger.log("GCM", "This device is not supported.");
                finish();
            }
        }

        PostInstallWorker worker = PostInstallWorker.getInstance(this.getApplicationContext());
        try {
            // If the package lookup throws, the exception is swallowed and currentVersion keeps
            // whatever value the worker already held.
            PackageInfo pInfo = worker.context.getPackageManager().getPackageInfo(worker.context.getPackageName(), 0);
            worker.currentVersion = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        PostInstallWorker.logger.log("PostInstallationWorker", "Current versionCode: " + worker.currentVersion);
        int oldVersion = AppPreferences.getVersionCode();
        PostInstallWorker.logger.log("PostInstallationWorker", "Old versionCode: " + oldVersion);
        // Tasks run only after an upgrade, and the new version code is stored before any of them,
        // so a task that throws is not retried on the next launch.
        if (oldVersion < worker.currentVersion) {
            AppPreferences.setVersionCode(worker.currentVersion);
            PostInstallWorker.logger.log("PostInstallationWorker", "Scanning jobs...");

            for (PostInstallTask localPostInstallTask : (ArrayList<PostInstallTask>) worker.getPendingTasks()) {
                // The range is half-open, (old, current]: with old 5 and current 7, tasks with
                // sort order 6 and 7 run and 5 does not.
                if (localPostInstallTask.getSortOrder() > oldVersion && localPostInstallTask.getSortOrder() <= worker.currentVersion) {
                    try {
                        PostInstallWorker.logger.log("PostInstallationWorker", localPostInstallTask.name);
                        localPostInstallTask.execute();
                    } catch (Exception ex) {
                        PostInstallWorker.logger.w("PostInstallationWorker", ex.getMessage());
                    }
                }
            }
        }

        // Taken after any post-install work, so this instance holds the latest number when
        // startNextActivity compares it with the counter.
        launchId = launchCounter.addAndGet(1);


        checkMigration();

        // The flag is read reflectively; a failure rethrows the underlying cause
        boolean enabled;
        try {
            enabled = (Boolean) ((Class) ReflectionHelper.decodeClass(new char[]{})).getMethod("", null).invoke(null, null);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
        if (!enabled) {
            AnalyticsSdk.init(this, getString(R.string.analytics_app_id),
                    getString(R.string.analytics_app_key));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent, so startNextActivity's extras and the Branch session in onStart
        // read it rather than the original launch intent.
        setIntent(intent);
    }

    // Loads the online config unless the blocked IP owners are already known
    public void checkMigration() {
        ApiEndpoints.init();
        if (AppPreferences.hasBlockIpOwners()) {
            runMigration();
        } else {
            Observable<Boolean> configLoad = RepositoryManager.getInstance()
                    .getConfigRepository().refreshAdConfig(true);
            // The bound Observable replaces the original, so the schedulers and both callbacks
            // apply to the lifecycle-bound chain; each callback is built with this activity.
            configLoad = (Observable<Boolean>) this.<Boolean>bindToLifecycle().call(configLoad);
            SchedulerTransformers.<Boolean>applySchedulers().call(configLoad).subscribe(
                    new BootstrapRetryCallback(this),
                    new ConfigLoadFailureCallback(this));
        }
    }

    /**
     * Load restrict ip owner list and migrate client to proper mode
     */
    public void runMigration() {
        // An owner of exactly "All" (case-sensitive) turns restrict mode on without a network
        // check, runs the start-up tasks on AsyncTask's serial executor and returns before the
        // remote check below.
        for (String owner : AppPreferences.getBlockIpOwners()) {
            if ("All".equals(owner)) {
                AppPreferences.applyRestrictMode(true, false);
                AsyncTask.execute(new StartupTasksRunnable(this));
                return;
            }
        }

        // Otherwise the config repository decides restrict mode, and its result reaches the done
        // or failure callback.
        Observable<Boolean> ipLoad = RepositoryManager.getInstance()
                .getConfigRepository().checkRestrictMode();
        ipLoad = (Observable<Boolean>) this.<Boolean>bindToLifecycle().call(ipLoad);
        SchedulerTransformers.<Boolean>applySchedulers().call(ipLoad).subscribe(
                new RestrictModeDoneCallback(this),
                new RestrictModeFailureCallback(this));
    }

    /**
     * When true, onResume starts the next activity, so a hand-off requested while the screen was
     * not resumed happens on return.
     */
    public AtomicBoolean mainPending = new AtomicBoolean(false);
    public ProgressBar progressBar;
    public Object lock = new Object();

    /**
     * startNextActivity is private, so this and the other static launch methods give outside
     * callers a way in; all three delegate to it unchanged.
     */
    public static void launchMainActivity(BootstrapActivity ba) {
        ba.startNextActivity();
    }

    public void showConfirmDialog(Runnable onReload) {
        // Without a connection the retry button uses DialogRetryClickListener; with one, the error
        // is shown as a server error and RunOnClickListener wraps the reload. Both dialogs are
        // non-cancelable, so back or an outside touch does not close them.
        if (!NetworkStatus.isConnected()) {
            new AlertDialog.Builder(this, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.no_connection)
                    .setPositiveButton(R.string.button_retry, DialogRetryClickListener.of(onReload))
                    .setCancelable(false)
                    .show();
        } else {
            new AlertDialog.Builder(this, com.facebook.ads.R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.server_error)
                    .setPositiveButton(R.string.button_retry, RunOnClickListener.of(onReload))
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sends the resume action to BackgroundService every time this screen resumes.
        Intent intent = new Intent(App.getInstance().component.getContext(), BackgroundService.class);
        intent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_RESUME");
        startService(intent);

        // startNextActivity's launch-id check still applies here, so a stale instance resuming
        // does nothing.
        if (mainPending != null && mainPending.get()) {
            startNextActivity();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        /** Initialize the branch session */
        Branch.getInstance().initSession(new Branch.InitCallback() {
            @Override
            public final void onInitFinished(JSONObject json, BranchServerError error) {
                // Errors are only logged; nothing else in this callback runs and start-up is not
                // affected by it.
                if (error != null) {
                    logger.error("Branch error: " + error.getMessage());
                } else {
                    try {
                        // internalURL takes precedence: when both keys are present only the
                        // InternalUrlEvent is posted.
                        if (json.has("internalURL")) {
                            String msg = json.getString("internalURL");
                            InternalUrlEvent holder = new InternalUrlEvent(msg);
                            EventBus.getDefault().post(holder);
                        } else if (json.has("referredCode")) {
                            String msg = json.getString("referredCode");
                            // A missing referredFullname falls back to "Your friend"; the code and
                            // name are stored before the EventBus marker is posted.
                            String fullName = json.optString("referredFullname", "Your friend");
                            RepositoryManager.getInstance().getAccountRepository().setReferredCode(msg);
                            RepositoryManager.getInstance().getAccountRepository().setReferredName(fullName);
                            EventBus.getDefault().post(new EmptyMarker());
                            logger.info("referredCode: " + msg);
                        }
                    } catch (JSONException e) {
                        // A malformed value is printed and otherwise ignored.
                        e.printStackTrace();
                    }
                }
            }
        }, this.getIntent().getData(), this);
    }

    public static void launchMainActivityFromCallback(BootstrapActivity ba) {
        ba.startNextActivity();
    }

    public static void launchMainActivityFromBranch(BootstrapActivity ba) {
        ba.startNextActivity();
    }

    /**
     * Like runDirect, this runs the runnable synchronously on the caller's thread.
     */
    public static void runAction(Runnable r) {
        r.run();
    }

    public static void runDirect(Runnable r) {
        r.run();
    }

    private void startNextActivity() {
        logger.info("start main activity: %s %s", launchId, launchCounter.get());
        // A stale instance returns without finishing itself.
        if (launchId != launchCounter.get()) {
            return;
        }
        if (AppPreferences.isFirstTime()) {
            // Onboarding gets an empty extras bundle, whereas the main screen gets a copy of this
            // intent's extras so launch data passes through.
            Serializable[] extras = new Serializable[0];
            Intent i = new Intent(this, OnboardingActivity.class);
            i.putExtras(AppUtils.createBundle(extras));
            startActivity(i);
        } else {
            Intent i = new Intent(this, MainActivity.class);
            if (this.getIntent() != null && this.getIntent().getExtras() != null) {
                i.putExtras(this.getIntent().getExtras());
            }
            startActivity(i);
        }
        // Runs after either start, so this screen leaves the back stack.
        finish();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable, checked or not, propagates
        // unwrapped; the declared RuntimeException return lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

}
