/*
 * Rx action that reacts to an emitted Boolean for the data-migration screen. True opens the
 * nononsense FilePickerActivity from the fragment; false does nothing.
 */
package zalsavel;

import android.content.Intent;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.zalsavel.mangarock.android.screens.settings.MigrateDataSelectStorageFragment;
import rx.functions.Action1;


public final class StoragePermissionListener implements Action1 {
    private final MigrateDataSelectStorageFragment fragment;

    @Override
    public final void call(Object obj) {
        MigrateDataSelectStorageFragment migrateDataSelectStorageFragment = this.fragment;
        // The value is cast to Boolean and unboxed, so a null emission throws
        // NullPointerException.
        if ((Boolean) obj) {
            Intent intent = new Intent(migrateDataSelectStorageFragment.getContext(), FilePickerActivity.class);
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
            intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
            intent.putExtra("nononsense.intent.MODE", 1);
            // Browsing starts at the filesystem root, with multiple selection and directory
            // creation both turned off.
            intent.putExtra("nononsense.intent.START_PATH", "/");
            // The picker's result comes back to the fragment's onActivityResult under request code
            // 1234.
            migrateDataSelectStorageFragment.startActivityForResult(intent, 1234);
        }
    }

    public StoragePermissionListener(MigrateDataSelectStorageFragment migrateDataSelectStorageFragment) {
        this.fragment = migrateDataSelectStorageFragment;
    }
}
