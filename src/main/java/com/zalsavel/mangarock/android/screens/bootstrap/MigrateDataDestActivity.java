/*
 * Receives migrated data on the destination side. It reads the database file, downloads folder and
 * storage target from the launching intent, then runs the migration as an Observable of progress
 * values. The storage id comes from a volume whose name matches, or from the given path, which is
 * rewritten when both paths belong to the beta package. The migration checks free space, stops
 * BackgroundService, records the new storage and streams progress from the download data
 * controller. On completion or error it releases the database and resets caches, controllers and
 * the repository before forwarding, while the subscriber adds each value to a running percentage
 * and swaps the progress layout for the completed or error view.
 */
package com.zalsavel.mangarock.android.screens.bootstrap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.R;
import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.lib.controller.ControllerManager;
import com.zalsavel.mangarock.android.lib.downloads.BackgroundService;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import java.io.File;
import java.util.HashMap;

import android.support.v7.app.AlertDialog;
import zalsavel.AppPreferences;
import rx.functions.Action1;
import zalsavel.ConfigException;
import zalsavel.CrashReporting;
import zalsavel.DatabaseManager;
import zalsavel.DismissClickListener;
import zalsavel.FileDeviceUtils;
import zalsavel.TagLogger;
import zalsavel.MigrateDataClickListener;
import rx.Observable;
import zalsavel.OrmliteMRCacheServiceImpl;
import zalsavel.SchedulerTransformers;
import zalsavel.StorageManager;

public class MigrateDataDestActivity extends BaseActivity {
    private static final TagLogger logger = TagLogger.builder().tag("MGIRAGE").build();

    private View completedView;
    private View errorView;
    private View progressLayout;
    private ProgressBar progressBar;
    private TextView percentText;

    /**
     * Each emitted value is added, not assigned, so emissions act as increments: 30 then 70 show
     * 30% then 100%.
     */
    private float progress = 0f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReporting.init(this, new Crashlytics());
        setContentView(R.layout.activity_migrate_data_dest);

        completedView = findViewById(R.id.migrate_completed_view);
        findViewById(R.id.migrate_done_button).setOnClickListener(MigrateDataClickListener.of(this));

        errorView = findViewById(R.id.migrate_error_view);
        progressLayout = findViewById(R.id.migrate_progress_layout);
        percentText = (TextView) findViewById(R.id.migrate_percent_text);
        progressBar = (ProgressBar) findViewById(R.id.migrate_progress_bar);
        progressBar.setMax(100);

        Intent intent = getIntent();
        // Each extra is null when there is no intent.
        String dbFile = intent != null ? intent.getStringExtra("db_file_path") : null;
        String downloadsDir = intent != null ? intent.getStringExtra("db_downloads_path") : null;
        String destPath = intent != null ? intent.getStringExtra("downloads_storage_name") : null;
        // destPath holds the storage name extra and destId the storage path extra.
        String destId = intent != null ? intent.getStringExtra("downloads_storage_path") : null;
        // With no storage name the given path is used, rewritten to this app's package when both
        // the database file and the path mention the beta package, so a path containing
        // com.mangarockapp.beta gets this app's package name in its place.
        if (destPath == null || "".equals(destPath)) {
            if (dbFile != null && dbFile.contains("com.mangarockapp.beta")
                    && destId != null && destId.contains("com.mangarockapp.beta")) {
                String id = destId.replace("com.mangarockapp.beta", App.getAppPackageName());
                destId = id;
            }
        } else {
            // With a name, the current downloads storage is the default, replaced by the first
            // volume key whose value matches the name ignoring case.
            destId = AppPreferences.getDownloadsStorage();
            HashMap<String, String> volumes = StorageManager.getStorageVolumes();
            for (String key : volumes.keySet()) {
                if (volumes.get(key).equalsIgnoreCase(destPath)) {
                    destId = key;
                    break;
                }
            }
        }

        final String filePath = dbFile;
        final String dirPath = downloadsDir;
        final String didPath = destId;

        Observable<Float> migrationTasks = Observable.create(subscriber -> {
            // Missing or empty paths mean there is nothing to migrate: a single 100 fills the bar
            // and the stream completes.
            if (filePath == null || "".equals(filePath) || dirPath == null || "".equals(dirPath)) {
                // no data to migrate
                subscriber.onNext(100.0f);
                subscriber.onCompleted();
            } else {
                logger.info("Migrating...");

                // Whole megabytes by integer division, rounding down: 2,621,440 bytes gives 2.
                long needSize = FileDeviceUtils.getDirectorySize(new File(dirPath)) / (1024 * 1024);
                if (!FileDeviceUtils.hasEnoughSpace(needSize, didPath)) {
                    // The error goes out before any app state changes.
                    subscriber.onError(new ConfigException("Not enough space to migrate downloads!"));
                    return;
                }

                // The migrating flag is set and BackgroundService stopped before the controller
                // touches the data; the new storage is saved first, so it stays set even if
                // migration fails.
                App.setMigrating(true);
                Context ctx = App.getInstance().component.getContext();
                ctx.stopService(new Intent(ctx, BackgroundService.class));
                AppPreferences.setDownloadsStorage(didPath);

                ControllerManager.getInstance().getDownloadDataController().migrate(filePath, dirPath)
                        .subscribe(value -> subscriber.onNext(value), throwable -> {
                            // The error and completion paths do the same teardown, so the database
                            // helper, cache, controllers and repository are rebuilt on next
                            // access; the migrating flag is cleared before the subscriber is told.
                            DatabaseManager.releaseHelper();
                            OrmliteMRCacheServiceImpl.reset();
                            ControllerManager manager = ControllerManager.getInstance();
                            manager.downloadDataController = null;
                            manager.accountController = null;
                            manager.remoteController = null;
                            RepositoryManager.resetInstance();
                            App.setMigrating(false);
                            subscriber.onError(throwable);
                        }, () -> {
                            DatabaseManager.releaseHelper();
                            OrmliteMRCacheServiceImpl.reset();
                            ControllerManager manager = ControllerManager.getInstance();
                            manager.downloadDataController = null;
                            manager.accountController = null;
                            manager.remoteController = null;
                            RepositoryManager.resetInstance();
                            App.setMigrating(false);
                            subscriber.onCompleted();
                        });
            }
        });

        // Bound to the lifecycle before schedulers are applied, as in the bootstrap screen.
        migrationTasks = (Observable<Float>) this.<Float>bindToLifecycle().call(migrationTasks);
        SchedulerTransformers.<Float>applySchedulers().call(migrationTasks).subscribe(
                new Action1<Float>() {
                    @Override
                    public void call(Float value) {
                        progress += value;
                        // The float total is truncated for display: 99.7 shows as 99.
                        progressBar.setProgress((int) progress);
                        percentText.setText(((int) progress) + "%");
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        logger.info(throwable, "Migration tasks failed");

                        String message;
                        // Falls back to the generic error title when there is no throwable or its
                        // message is null or empty.
                        if (throwable != null) {
                            String str = throwable.getMessage();
                            if (str != null && !"".equals(str)) {
                                message = throwable.getMessage();
                            } else {
                                message = getString(R.string.error_title);
                            }
                        } else {
                            message = getString(R.string.error_title);
                        }

                        // The error view replaces the others before the dialog opens; its OK
                        // button uses DismissClickListener's shared instance.
                        progressLayout.setVisibility(View.GONE);
                        completedView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);

                        new AlertDialog.Builder(MigrateDataDestActivity.this,
                                R.style.Theme_AppCompat_Light_Dialog_Alert)
                                .setTitle(R.string.migrate_dest_title)
                                .setMessage(message)
                                .setPositiveButton(R.string.button_ok,
                                        DismissClickListener.getInstance())
                                .create().show();
                    }
                },
                () -> {
                    logger.info("Migration completed");

                    // Completion shows only the completed view, whose done button uses
                    // MigrateDataClickListener.
                    progressLayout.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    completedView.setVisibility(View.VISIBLE);
                });
    }

    /**
     * Static helper that dismisses the given dialog without using any activity state.
     */
    public static void dismissDialog(DialogInterface dialog) {
        dialog.dismiss();
    }
}
