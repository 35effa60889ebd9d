/*
 * Rx action that dismisses the edit-downloading-chapter dialog fragment on each emitted value. The
 * value itself is never read.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingChapterDialogFragment;
import rx.functions.Action1;

public final class DialogDismissAction implements Action1 {
    private final EditDownloadingChapterDialogFragment fragment;

    @Override
    public final void call(Object o) {
        this.fragment.dismiss();
    }

    public DialogDismissAction(EditDownloadingChapterDialogFragment fragment) {
        this.fragment = fragment;
    }
}
