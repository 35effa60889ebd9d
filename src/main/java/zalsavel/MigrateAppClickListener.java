/*
 * Click listener for one app row in MigrateDataFragment that moves the host MigrateDataActivity to
 * the storage-selection step. On a click it sets the toolbar title and creates or reuses the
 * activity's MigrateDataSelectStorageFragment. It then hands that fragment the row's package name
 * and adds it over the current content. The fragment and row data are captured at creation through
 * create, since the constructor is private.
 */
package zalsavel;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalsavel.mangarock.android.screens.settings.MigrateDataActivity;
import com.zalsavel.mangarock.android.screens.settings.MigrateDataFragment;
import com.zalsavel.mangarock.android.screens.settings.MigrateDataSelectStorageFragment;


public final class MigrateAppClickListener implements View.OnClickListener {
    private final MigrateDataFragment fragment;
    /**
     * Row data for the app this listener was made for; only packageName is read.
     */
    private final MigrateDataFragment.AppInfo holder;

    @Override
    public final void onClick(View view) {
        MigrateDataFragment migrateDataFragment = this.fragment;
        // The package name is read when the click happens, not when the listener is made.
        String str = this.holder.packageName;
        // Skips the click when the fragment is detached or its activity is finishing, so nothing
        // is committed to a dead activity.
        if (migrateDataFragment.getActivity() != null && !migrateDataFragment.getActivity().isFinishing()) {
            // The cast requires the host activity to be a MigrateDataActivity.
            MigrateDataActivity migrateDataActivity = (MigrateDataActivity) migrateDataFragment.getActivity();
            // The title changes before the transaction, so it is set even though the new fragment
            // appears only when the commit runs.
            migrateDataActivity.mToolbar.setTitle(R.string.migrate_select_storage_title);
            // The select-storage fragment is created once and reused on later clicks.
            if (migrateDataActivity.storageFragment == null) {
                migrateDataActivity.storageFragment = MigrateDataSelectStorageFragment.newInstance();
            }
            // The app's package name is set before the fragment is added, so
            // SelectStorageClickListener later reads it.
            migrateDataActivity.storageFragment.selectedStoragePath = str;
            MigrateDataSelectStorageFragment migrateDataSelectStorageFragment = migrateDataActivity.storageFragment;
            FragmentTransaction beginTransaction = migrateDataActivity.getSupportFragmentManager().beginTransaction();
            // add rather than replace, so the current fragment stays underneath in content_frame.
            beginTransaction.add(R.id.content_frame, migrateDataSelectStorageFragment, "MigrateDataSelectStorageFragment");
            // commit schedules the transaction rather than running it at once; committing after
            // the activity has saved its state throws IllegalStateException.
            beginTransaction.commit();
        }
    }

    private MigrateAppClickListener(MigrateDataFragment migrateDataFragment, MigrateDataFragment.AppInfo itemHolder) {
        this.fragment = migrateDataFragment;
        this.holder = itemHolder;
    }

    /**
     * Each row gets its own listener bound to that row's AppInfo.
     */
    public static MigrateAppClickListener create(MigrateDataFragment migrateDataFragment, MigrateDataFragment.AppInfo itemHolder) {
        return new MigrateAppClickListener(migrateDataFragment, itemHolder);
    }
}
