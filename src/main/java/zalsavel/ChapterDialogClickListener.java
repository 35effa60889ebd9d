/*
 * Dialog button listener that asks the edit-downloading-chapter fragment to delete its selected
 * chapters. It does not read the dialog or the which argument, so any button it is attached to
 * acts the same. Instances are made only through the static of factory.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingChapterDialogFragment;

public final class ChapterDialogClickListener implements DialogInterface.OnClickListener {
    private final EditDownloadingChapterDialogFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.deleteSelectedChapters();
    }

    private ChapterDialogClickListener(EditDownloadingChapterDialogFragment fragment) {
        this.fragment = fragment;
    }

    public static ChapterDialogClickListener of(EditDownloadingChapterDialogFragment fragment) {
        return new ChapterDialogClickListener(fragment);
    }
}
