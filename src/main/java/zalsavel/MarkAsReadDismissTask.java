/*
 * Action1 run when the mark-as-read work finishes. It notifies the fragment's selection callback,
 * then closes the progress dialog and the fragment, either at once or after a delay through a
 * posted MarkAsReadDismissRunnable. The delay keeps the dialog open until the minimum time since
 * startTime has passed.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.MarkAsReadChapterListDialogFragment;

import java.util.Collection;
import rx.functions.Action1;

public final class MarkAsReadDismissTask implements Action1 {
    private final MarkAsReadChapterListDialogFragment fragment;
    private final long startTime;
    private final Collection chapters;
    private final boolean markRead;

    @Override
    public final void call(Object obj) {
        MarkAsReadChapterListDialogFragment fragment = this.fragment;
        long startTime = this.startTime;
        Collection chapters = this.chapters;
        boolean markRead = this.markRead;
        // If the host activity is gone or finishing, nothing happens at all, not even the
        // selection callback.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            // Elapsed milliseconds since the work started; startTime is expected to come from
            // System.currentTimeMillis as well.
            long done = System.currentTimeMillis() - startTime;
            if (fragment.selectionCallback != null) {
                // Listeners are told about the change before the dialog closes, and in both the
                // immediate and the delayed branch.
                fragment.selectionCallback.onChaptersMarked(chapters, markRead);
            }
            // Keep the progress dialog visible for at least 500 ms
            if (done > 500) {
                if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                    try {
                        fragment.progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
                fragment.dismiss();
                return;
            }
            // For example, a start at 1000 and a current time of 1200 give done 200 and a delay of
            // 300. At exactly 500 the delay is 0.
            long delay = 500 - done;
            MarkAsReadChapterListDialogFragment fragment2 = fragment;
            // The runnable repeats the progress-dialog and fragment dismissal later on the
            // fragment's handler.
            fragment.handler.postDelayed(new MarkAsReadDismissRunnable(fragment2), delay);
        }
    }

    public MarkAsReadDismissTask(MarkAsReadChapterListDialogFragment markAsReadChapterListDialogFragment, long j, Collection collection, boolean z) {
        this.fragment = markAsReadChapterListDialogFragment;
        this.startTime = j;
        this.chapters = collection;
        this.markRead = z;
    }
}
