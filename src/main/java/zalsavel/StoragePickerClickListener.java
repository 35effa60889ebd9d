/*
 * On a true result, opens the file picker from the download storage fragment so a location can be
 * picked; on false nothing happens.
 */
package zalsavel;

import android.content.Intent;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.zalsavel.mangarock.android.screens.settings.SelectDownloadStorageFragment;
import rx.functions.Action1;

public final class StoragePickerClickListener implements Action1 {

    private final SelectDownloadStorageFragment fragment;

    public StoragePickerClickListener(SelectDownloadStorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object storage) {
        SelectDownloadStorageFragment fragment = this.fragment;

        // The argument is unboxed, so it must be a non-null Boolean.
        if ((boolean) storage) {
            Intent i = new Intent(fragment.getContext(), FilePickerActivity.class);
            i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
            i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
            // Single selection, no new directories, starting at the root; the result comes back to
            // the fragment under request code 1234.
            i.putExtra("nononsense.intent.MODE", 1);
            i.putExtra("nononsense.intent.START_PATH", "/");
            fragment.startActivityForResult(i, 1234);
        }
    }
}
