package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens.settings.MigrateDataSelectStorageFragment;


public final class SelectStorageClickListener implements View.OnClickListener {
    private final MigrateDataSelectStorageFragment fragment;
    private final MigrateDataSelectStorageFragment.StorageInfo item;

    @Override
    public final void onClick(View view) {
        MigrateDataSelectStorageFragment migrateDataSelectStorageFragment = this.fragment;
        MigrateDataSelectStorageFragment.StorageInfo storageOption = this.item;
        // The fragment's selected app is read at click time, not captured when the listener is
        // built. It is passed together with the option's internal flag and path.
        migrateDataSelectStorageFragment.selectStorage(migrateDataSelectStorageFragment.selectedStoragePath, storageOption.internal, storageOption.path);
    }

    private SelectStorageClickListener(MigrateDataSelectStorageFragment migrateDataSelectStorageFragment, MigrateDataSelectStorageFragment.StorageInfo storageOption) {
        this.fragment = migrateDataSelectStorageFragment;
        this.item = storageOption;
    }

    public static SelectStorageClickListener create(MigrateDataSelectStorageFragment migrateDataSelectStorageFragment, MigrateDataSelectStorageFragment.StorageInfo storageOption) {
        return new SelectStorageClickListener(migrateDataSelectStorageFragment, storageOption);
    }
}
