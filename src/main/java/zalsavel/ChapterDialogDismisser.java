/*
 * Rx action that closes the chapter dialog fragment's progress dialog if one exists and is
 * showing; the emitted value is ignored. Any exception from dismiss is caught and dropped, so it
 * does not reach the subscriber.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDialogFragment;
import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingChapterDialogFragment;
import rx.functions.Action1;

public final class ChapterDialogDismisser implements Action1 {
    private final EditDownloadingChapterDialogFragment fragment;

    @Override
    public final void call(Object o) {
        BaseDialogFragment fragment = this.fragment;
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            try {
                fragment.progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public ChapterDialogDismisser(EditDownloadingChapterDialogFragment fragment) {
        this.fragment = fragment;
    }
}
