package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens.settings.SelectDownloadStorageActivity;
import com.zalsavel.mangarock.android.screens.settings.SelectDownloadStorageFragment;


public final class SelectDownloadStorageClickListener implements View.OnClickListener {
    private final SelectDownloadStorageFragment fragment;
    private final SelectDownloadStorageFragment.DownloadStorageOption item;

    @Override
    public final void onClick(View view) {
        SelectDownloadStorageFragment selectDownloadStorageFragment = this.fragment;
        SelectDownloadStorageFragment.DownloadStorageOption storageOption = this.item;
        ((SelectDownloadStorageActivity) selectDownloadStorageFragment.getActivity()).setStorage(-1, "DownloadStorageName", storageOption.displayName, "DownloadStoragePath", storageOption.path);
    }

    private SelectDownloadStorageClickListener(SelectDownloadStorageFragment selectDownloadStorageFragment, SelectDownloadStorageFragment.DownloadStorageOption storageOption) {
        this.fragment = selectDownloadStorageFragment;
        this.item = storageOption;
    }

    public static SelectDownloadStorageClickListener create(SelectDownloadStorageFragment selectDownloadStorageFragment, SelectDownloadStorageFragment.DownloadStorageOption storageOption) {
        return new SelectDownloadStorageClickListener(selectDownloadStorageFragment, storageOption);
    }
}
