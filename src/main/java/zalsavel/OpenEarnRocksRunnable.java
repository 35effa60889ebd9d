/*
 * Runnable that starts EarnMoreRocksActivity from the stored download dialog fragment's context.
 */
package zalsavel;

import android.content.Intent;

import com.zalsavel.mangarock.android.screens.earn_rocks.EarnMoreRocksActivity;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;

public final class OpenEarnRocksRunnable implements Runnable {
    private final DownloadChapterListDialogFragment fragment;

    @Override
    public final void run() {
        DownloadChapterListDialogFragment fragment = this.fragment;
        // getContext is called twice; if it returns null, as it can for a detached fragment,
        // building the intent or starting the activity fails.
        Intent intent = new Intent(fragment.getContext(), EarnMoreRocksActivity.class);
        fragment.getContext().startActivity(intent);
    }

    public OpenEarnRocksRunnable(DownloadChapterListDialogFragment fragment) {
        this.fragment = fragment;
    }

}
