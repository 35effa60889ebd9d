package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens.settings.SelectDownloadStorageActivity;
import com.zalsavel.mangarock.android.screens.settings.SelectDownloadStorageFragment;

import java.lang.invoke.LambdaForm$Hidden;

public final class SelectDownloadStorageClickListener implements View.OnClickListener {
    private final SelectDownloadStorageFragment fragment;
    private final SelectDownloadStorageFragment.DownloadStorageOption item;

    @Override
    @LambdaForm$Hidden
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
