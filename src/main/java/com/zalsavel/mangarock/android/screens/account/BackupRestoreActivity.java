/*
 * Lets a signed-in user back up and restore account data through the account repository and toggle
 * syncing of recently read manga. A backup first needs a 30-second gap since the local backup
 * timestamp in preferences and a current user. If the server copy is newer, a confirm dialog
 * appears, and its listener can call startBackup. Backup and restore each show progress, run the
 * repository Observable through the lifecycle binding and scheduler transformer, and touch the UI
 * only while the activity is not finishing.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.R;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.parse.ParseUser;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import android.support.v7.app.AlertDialog;
import com.zalsavel.mangarock.android.app.App;
import zalsavel.AppPreferences;
import zalsavel.BackupRestoreDialogClickListener;
import zalsavel.BackupToggleListener;
import zalsavel.TagLogger;
import rx.Observable;
import zalsavel.SchedulerTransformers;
import rx.Subscriber;
import zalsavel.TimeoutException;

public class BackupRestoreActivity extends BaseActivity {
    private static final TagLogger logger = TagLogger.builder().tag("ACCOUNT").build();
    @Bind(R.id.txt_last_backup)
    TextView mTxtLastBackup;
    @Bind(R.id.switch_sync)
    Switch mSwitchSync;
    /**
     * Set when startBackup begins and cleared only in its onNext or onError callbacks; while it is
     * set, later startBackup calls do nothing.
     */
    private AtomicBoolean syncing = new AtomicBoolean(false);
    private AtomicBoolean restoring = new AtomicBoolean(false);

    /**
     * Writes straight to AppPreferences, which onCreate reads to set the switch's starting state.
     */
    public static void setSyncEnabled(boolean enabled) {
        AppPreferences.setSyncRecentReadManga(enabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_restore);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        updateLastBackupText();
        mSwitchSync.setChecked(AppPreferences.isSyncRecentReadManga());
        // The listener is attached after setChecked, so setting the starting state does not fire
        // it.
        mSwitchSync.setOnCheckedChangeListener(BackupToggleListener.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ParseUser.getCurrentUser() == null) {
            finishWithResult(0, new Serializable[0]);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateLastBackupText() {
        long lastBackupTime = 0;
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null) {
            // lastBackup is read as seconds and scaled to milliseconds for Date: 1,500,000,000
            // becomes 1,500,000,000,000. With no user, or a stored 0, the text reads never.
            lastBackupTime = user.getLong("lastBackup") * 1000;
        }
        if (lastBackupTime == 0) {
            mTxtLastBackup.setText(R.string.last_backup_never);
        } else {
            mTxtLastBackup.setText(getString(R.string.last_backup_time, SimpleDateFormat.getDateTimeInstance().format(new Date(lastBackupTime))));
        }
    }

    @OnClick({R.id.btn_backup})
    public void onBackupClicked(View v) {
        logger.debug("on backup clicked");
        long lastBackupLocalTime = App.getInstance().component.getPreferences().getLong("last-backup-user-data-timestamp", 0);
        // If the stored timestamp is 10,000 ms before now, 10,000 < 30,000 rejects the tap, and
        // the toast quotes the same limit as 30 seconds. The default of 0 makes the difference the
        // whole current time, so a first backup passes.
        if (System.currentTimeMillis() - lastBackupLocalTime < 30000) {
            logger.debug("Two consecutive backups are too close. Ignore this backup.");
            showToast(getString(R.string.backup_too_soon, Long.valueOf(30)));
            return;
        }
        ParseUser user = ParseUser.getCurrentUser();
        // With no signed-in user the tap ends here without a toast.
        if (user != null) {
            long lastBackupServerTime = user.getLong("lastBackup") * 1000;
            logger.debug("Last local backup: %s", Long.valueOf(lastBackupLocalTime));
            logger.debug("Last server backup: %s", Long.valueOf(lastBackupServerTime));
            // Both times are in milliseconds at this point. A server backup later than the local
            // timestamp needs confirmation before this device backs up over it.
            if (lastBackupLocalTime < lastBackupServerTime) {
                new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert).setMessage(R.string.backup_newer_on_server_message).setTitle(R.string.backup_newer_on_server_title).setCancelable(true).setPositiveButton(R.string.button_back_up, BackupRestoreDialogClickListener.create(this)).create().show();
                return;
            }
            startBackup();
        }
    }

    public void startBackup() {
        if (!this.syncing.get()) {
            this.syncing.set(true);
            showProgress(0, R.string.please_wait_progress, false);
            SchedulerTransformers.<Boolean>applySchedulers().call(this.<Boolean>bindToLifecycle().call(RepositoryManager.getInstance().getAccountRepository().backup())).subscribe(new Subscriber() {
                @Override
                public final void onError(Throwable e) {
                    // When the activity is finishing, neither callback touches views, and syncing
                    // stays set on that instance.
                    if (!BackupRestoreActivity.this.isFinishing()) {
                        BackupRestoreActivity.this.hideProgress();
                        BackupRestoreActivity.this.syncing.set(false);
                        BackupRestoreActivity.this.showToast(R.string.backup_failed);
                    }
                }

                @Override
                public final void onCompleted() {
                }

                @Override
                public final void onNext(Object data) {
                    if (!BackupRestoreActivity.this.isFinishing()) {
                        BackupRestoreActivity.this.hideProgress();
                        BackupRestoreActivity.this.syncing.set(false);
                        // The text is rebuilt from the current ParseUser's lastBackup, so it shows
                        // a new time only if the backup updated that field on the user.
                        BackupRestoreActivity.this.updateLastBackupText();
                        BackupRestoreActivity.this.showToast(R.string.backup_done);
                    }
                }
            });
        }
    }

    @OnClick({R.id.btn_restore})
    public void onRestoreClicked(View v) {
        logger.debug("on restore clicked");
        // Restore needs only a signed-in user; it has no time gap, no in-progress flag and no
        // server comparison.
        if (ParseUser.getCurrentUser() != null) {
            showProgress(0, R.string.please_wait_progress, false);
            SchedulerTransformers.<Boolean>applySchedulers().call(this.<Boolean>bindToLifecycle().call(RepositoryManager.getInstance().getAccountRepository().restore())).subscribe(new Subscriber() {
                @Override
                public final void onError(Throwable e) {
                    if (!BackupRestoreActivity.this.isFinishing()) {
                        BackupRestoreActivity.this.hideProgress();
                        // A restore that left licensed manga out (TimeoutException) gets its own
                        // message, and every other error shares one.
                        if (e instanceof TimeoutException) {
                            BackupRestoreActivity.this.showToast(R.string.restore_licensed_left_out);
                        } else {
                            BackupRestoreActivity.this.showToast(R.string.restore_failed);
                        }
                    }
                }

                @Override
                public final void onCompleted() {
                }

                @Override
                public final void onNext(Object data) {
                    // Success only hides progress and shows a toast; the last-backup text is not
                    // refreshed after a restore.
                    if (!BackupRestoreActivity.this.isFinishing()) {
                        BackupRestoreActivity.this.hideProgress();
                        BackupRestoreActivity.this.showToast(R.string.restore_done);
                    }
                }
            });
        }
    }
}
