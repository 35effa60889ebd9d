/*
 * Closes the download-storage picker with the chosen option. Clicking a row makes the hosting
 * SelectDownloadStorageActivity finish with result code -1 (Activity.RESULT_OK), passing the
 * option's display name and path as DownloadStorageName and DownloadStoragePath.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens.settings.SelectDownloadStorageActivity;
import com.zalsavel.mangarock.android.screens.settings.SelectDownloadStorageFragment;


public final class SelectDownloadStorageClickListener implements View.OnClickListener {
    private final SelectDownloadStorageFragment fragment;
    private final SelectDownloadStorageFragment.StorageOption item;

    @Override
    public final void onClick(View view) {
        SelectDownloadStorageFragment selectDownloadStorageFragment = this.fragment;
        // The fragment is used only to reach its host. The cast below throws ClassCastException
        // under any other activity type, so this listener only fits fragments hosted by
        // SelectDownloadStorageActivity.
        SelectDownloadStorageFragment.StorageOption storageOption = this.item;
        ((SelectDownloadStorageActivity) selectDownloadStorageFragment.getActivity()).finishWithResult(-1, "DownloadStorageName", storageOption.displayName, "DownloadStoragePath", storageOption.path);
    }

    private SelectDownloadStorageClickListener(SelectDownloadStorageFragment selectDownloadStorageFragment, SelectDownloadStorageFragment.StorageOption storageOption) {
        this.fragment = selectDownloadStorageFragment;
        this.item = storageOption;
    }

    public static SelectDownloadStorageClickListener create(SelectDownloadStorageFragment selectDownloadStorageFragment, SelectDownloadStorageFragment.StorageOption storageOption) {
        return new SelectDownloadStorageClickListener(selectDownloadStorageFragment, storageOption);
    }
}
