/*
 * Dialog click listener that tells the edit-recent dialog to remove its selected manga, whatever
 * dialog or button index it receives; it is built only through create.
 */
package zalsavel;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.main.recent.EditRecentMangaDialogFragment;

public final class RecentDeleteClickListener implements DialogInterface.OnClickListener {

    private final EditRecentMangaDialogFragment fragment;

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        fragment.removeSelectedManga();
    }

    private RecentDeleteClickListener(final EditRecentMangaDialogFragment fragment) {
        this.fragment = fragment;
    }

    public static RecentDeleteClickListener create(final EditRecentMangaDialogFragment fragment) {
        return new RecentDeleteClickListener(fragment);
    }
}
