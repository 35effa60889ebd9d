/*
 * Delayed step posted by MarkAsReadDismissTask: closes the fragment's progress dialog when it is
 * showing, then dismisses the fragment.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.MarkAsReadChapterListDialogFragment;

final class MarkAsReadDismissRunnable implements Runnable {
    private final MarkAsReadChapterListDialogFragment fragment;

    @Override
    public final void run() {
        MarkAsReadChapterListDialogFragment fragment = this.fragment;
        // Checking for null and isShowing skips dismissing a progress dialog that was never
        // created or is already closed.
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            // Any exception from that dismiss is caught and dropped, so the fragment dismissal
            // below still runs.
            try {
                fragment.progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        fragment.dismiss();
    }

    MarkAsReadDismissRunnable(MarkAsReadChapterListDialogFragment markAsReadChapterListDialogFragment) {
        this.fragment = markAsReadChapterListDialogFragment;
    }
}
