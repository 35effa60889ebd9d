/*
 * Shared stateless listener that forwards each checked-state change of a toggle to the static
 * setSyncEnabled of the backup/restore screen.
 */
package zalsavel;

import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.screens.account.BackupRestoreActivity;

public final class BackupToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * One instance can serve every toggle because the listener holds no state.
     */
    private static final BackupToggleListener INSTANCE = new BackupToggleListener();

    private BackupToggleListener() {
    }

    public static BackupToggleListener getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BackupRestoreActivity.setSyncEnabled(isChecked);
    }
}
