/*
 * Dialog button listener that starts a backup on the given backup/restore screen, whichever button
 * it is attached to, because the which argument is ignored.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.account.BackupRestoreActivity;

public final class BackupRestoreDialogClickListener implements DialogInterface.OnClickListener {
    private final BackupRestoreActivity activity;

    private BackupRestoreDialogClickListener(BackupRestoreActivity activity) {
        this.activity = activity;
    }

    /**
     * Static factory; the constructor is private, so instances come only from here.
     */
    public static BackupRestoreDialogClickListener create(BackupRestoreActivity activity) {
        return new BackupRestoreDialogClickListener(activity);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.startBackup();
    }
}
