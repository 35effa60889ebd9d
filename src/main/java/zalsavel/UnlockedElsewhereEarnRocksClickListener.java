/*
 * Dialog click listener built through create from a chapter-list dialog fragment. On click it
 * launches the earn-rocks screen from that fragment, and it neither reads nor dismisses the
 * dialog.
 */
package zalsavel;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalsavel.mangarock.android.screens.earn_rocks.EarnMoreRocksActivity;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;

/**
 * Opens EarnMoreRocksActivity whichever button is pressed. The fragment is used both for the
 * Intent's context and to start the activity.
 */
public final class UnlockedElsewhereEarnRocksClickListener implements DialogInterface.OnClickListener {
    /**
     * Held strongly, so the fragment stays reachable for as long as the listener does.
     */
    private final DownloadChapterListDialogFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The fragment must still be attached, since both the context and startActivity come from
        // it.
        this.fragment.startActivity(new Intent(this.fragment.getContext(), EarnMoreRocksActivity.class));
    }

    private UnlockedElsewhereEarnRocksClickListener(DownloadChapterListDialogFragment downloadChapterListDialogFragment) {
        this.fragment = downloadChapterListDialogFragment;
    }

    /**
     * Only way to build an instance, since the constructor is private.
     */
    public static UnlockedElsewhereEarnRocksClickListener create(DownloadChapterListDialogFragment downloadChapterListDialogFragment) {
        return new UnlockedElsewhereEarnRocksClickListener(downloadChapterListDialogFragment);
    }
}
