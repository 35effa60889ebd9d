/*
 * Dialog button listener that asks the edit-downloading-manga fragment to delete everything
 * through deleteAll. The dialog and which arguments are not read, so any button it is attached to
 * acts the same. Instances are made only through the static of factory.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingMangaDialogFragment;

public final class MangaDialogClickListener implements DialogInterface.OnClickListener {
    private final EditDownloadingMangaDialogFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.deleteAll();
    }

    private MangaDialogClickListener(EditDownloadingMangaDialogFragment fragment) {
        this.fragment = fragment;
    }

    public static MangaDialogClickListener of(EditDownloadingMangaDialogFragment fragment) {
        return new MangaDialogClickListener(fragment);
    }
}
