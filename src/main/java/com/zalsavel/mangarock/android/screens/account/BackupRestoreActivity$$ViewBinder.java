/*
 * Binds the last-backup text and the sync switch of BackupRestoreActivity, and attaches the backup
 * and restore buttons to their click methods. unbind clears only the two fields because the
 * buttons are never stored.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import zalsavel.R;

public class BackupRestoreActivity$$ViewBinder<T extends BackupRestoreActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mTxtLastBackup = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_last_backup, "field 'mTxtLastBackup'"), R.id.txt_last_backup, "field 'mTxtLastBackup'");
        target.mSwitchSync = (Switch) finder.castView((View) finder.findRequiredView(source, R.id.switch_sync, "field 'mSwitchSync'"), R.id.switch_sync, "field 'mSwitchSync'");
        ((View) finder.findRequiredView(source, R.id.btn_backup, "method 'onBackupClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            // DebouncingOnClickListener ignores a click that follows another too closely, which is
            // an extra guard against back-to-back backup or restore requests.
            @Override
            public void doClick(View p0) {
                target.onBackupClicked(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.btn_restore, "method 'onRestoreClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRestoreClicked(p0);
            }
        });
    }

    /**
     * The button listeners remain attached after unbind.
     */
    @Override
    public void unbind(T target) {
        target.mTxtLastBackup = null;
        target.mSwitchSync = null;
    }
}
