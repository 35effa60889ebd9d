/*
 * Dialog button listener holding a fragment and two booleans. Each click calls purchaseManga on
 * that fragment with the booleans in creation order, whichever dialog or button fired it.
 * Construction goes only through create, because the constructor is private.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;

public final class DownloadChapterConfirmClick implements DialogInterface.OnClickListener {
    private final DownloadChapterListDialogFragment fragment;
    private final boolean includeRead;
    private final boolean showAll;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and which arguments are unused; only the captured flags decide the call.
        this.fragment.purchaseManga(this.includeRead, this.showAll);
    }

    private DownloadChapterConfirmClick(DownloadChapterListDialogFragment downloadChapterListDialogFragment, boolean z, boolean z2) {
        this.fragment = downloadChapterListDialogFragment;
        this.includeRead = z;
        this.showAll = z2;
    }

    public static DownloadChapterConfirmClick create(DownloadChapterListDialogFragment downloadChapterListDialogFragment, boolean z, boolean z2) {
        return new DownloadChapterConfirmClick(downloadChapterListDialogFragment, z, z2);
    }
}
