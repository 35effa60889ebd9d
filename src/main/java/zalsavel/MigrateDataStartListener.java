/*
 * Starts a data migration into another installed package when a dialog button is clicked. It
 * exports the database to a file, launches that package's destination activity with the file path,
 * the current downloads storage and either a storage name or a path, and then records a tracking
 * event.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalsavel.mangarock.android.screens.settings.MigrateDataSelectStorageFragment;

import java.io.File;

public final class MigrateDataStartListener implements DialogInterface.OnClickListener {
    private final MigrateDataSelectStorageFragment fragment;
    private final String packageName;
    private final String storageName;
    private final String storagePath;

    private MigrateDataStartListener(MigrateDataSelectStorageFragment fragment,
                             String packageName, String storageName, String storagePath) {
        this.fragment = fragment;
        this.packageName = packageName;
        this.storageName = storageName;
        this.storagePath = storagePath;
    }

    public static MigrateDataStartListener create(MigrateDataSelectStorageFragment fragment,
                                        String packageName, String storageName, String storagePath) {
        return new MigrateDataStartListener(fragment, packageName, storageName, storagePath);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MigrateDataSelectStorageFragment fragment = this.fragment;
        String packageName = this.packageName;
        String storageName = this.storageName;
        String storagePath = this.storagePath;

        String dbOutPath =
                App.getInstance().getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "mangarock.db";
        // The export runs before the activity starts, so the file is already written when the
        // other package is launched.
        DatabaseBackup.exportDatabase(dbOutPath);

        Intent intent = new Intent("com.zalsavel.mangarock.android.MIGRATE_DATA");

        String destClassName = "com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity";
        // An explicit component in the given package, so the intent goes to that app's activity
        // instead of being resolved by its action.
        intent.setComponent(new ComponentName(packageName, destClassName));
        intent.putExtra("db_file_path", dbOutPath);
        intent.putExtra("db_downloads_path", AppPreferences.getDownloadsStorage());
        // A non-null storage name wins; the path is sent only when the name is null, so the
        // receiver gets exactly one of the two extras.
        if (storageName != null) {
            intent.putExtra("downloads_storage_name", storageName);
        } else {
            intent.putExtra("downloads_storage_path", storagePath);
        }
        fragment.startActivity(intent);

        AppUtils.trackEvent("Feature", "Mirgrate", packageName, 1);
    }
}
