package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens.settings.MigrateDataSelectStorageFragment;


public final class SelectStorageClickListener implements View.OnClickListener {
    private final MigrateDataSelectStorageFragment fragment;
    private final MigrateDataSelectStorageFragment.StorageOption item;

    @Override
    public final void onClick(View view) {
        MigrateDataSelectStorageFragment migrateDataSelectStorageFragment = this.fragment;
        MigrateDataSelectStorageFragment.StorageOption storageOption = this.item;
        // The fragment's path is read at click time, not captured when the listener is built. It
        // is passed together with the option's isInternal flag and path.
        migrateDataSelectStorageFragment.selectStorage(migrateDataSelectStorageFragment.path, storageOption.isInternal, storageOption.path);
    }

    private SelectStorageClickListener(MigrateDataSelectStorageFragment migrateDataSelectStorageFragment, MigrateDataSelectStorageFragment.StorageOption storageOption) {
        this.fragment = migrateDataSelectStorageFragment;
        this.item = storageOption;
    }

    public static SelectStorageClickListener create(MigrateDataSelectStorageFragment migrateDataSelectStorageFragment, MigrateDataSelectStorageFragment.StorageOption storageOption) {
        return new SelectStorageClickListener(migrateDataSelectStorageFragment, storageOption);
    }
}
