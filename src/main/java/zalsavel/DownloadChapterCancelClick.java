/*
 * Dialog button listener that, on click, calls purchaseManga on the stored fragment with two flags
 * captured at creation. The dialog and the button index are ignored. The constructor is private,
 * so instances are made through the static create method.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;

public final class DownloadChapterCancelClick implements DialogInterface.OnClickListener {
    private final DownloadChapterListDialogFragment fragment;
    private final boolean includeRead;
    private final boolean showAll;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The flags reach purchaseManga in the same order they were passed to create, first then
        // second.
        this.fragment.purchaseManga(this.includeRead, this.showAll);
    }

    private DownloadChapterCancelClick(DownloadChapterListDialogFragment downloadChapterListDialogFragment, boolean z, boolean z2) {
        this.fragment = downloadChapterListDialogFragment;
        this.includeRead = z;
        this.showAll = z2;
    }

    /**
     * Static factory that returns a new listener on each call; nothing is cached.
     */
    public static DownloadChapterCancelClick create(DownloadChapterListDialogFragment downloadChapterListDialogFragment, boolean z, boolean z2) {
        return new DownloadChapterCancelClick(downloadChapterListDialogFragment, z, z2);
    }
}
