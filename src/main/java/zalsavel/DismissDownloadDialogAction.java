/*
 * Action1 that ignores the value it receives and dismisses the DownloadChapterListDialogFragment
 * it was built with, so any emission it observes closes that dialog.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;
import rx.functions.Action1;

public final class DismissDownloadDialogAction implements Action1 {
    private final DownloadChapterListDialogFragment fragment;

    @Override
    public final void call(Object obj) {
        // The received value, including null, has no effect on this call.
        this.fragment.dismiss();
    }

    public DismissDownloadDialogAction(DownloadChapterListDialogFragment downloadChapterListDialogFragment) {
        this.fragment = downloadChapterListDialogFragment;
    }
}
