/*
 * Shared error callback for an rx Action1 slot. Each received value is cast to Throwable and
 * passed to DownloadChapterListDialogFragment.logPurchasedBySlotError, and a value of another type
 * fails the cast.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;
import rx.functions.Action1;

public final class DownloadChapterErrorHandler2 implements Action1 {
    /**
     * Built eagerly at class load; getInstance returns this one object.
     */
    private static final DownloadChapterErrorHandler2 INSTANCE = new DownloadChapterErrorHandler2();

    private DownloadChapterErrorHandler2() {
    }

    public static DownloadChapterErrorHandler2 getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object obj) {
        DownloadChapterListDialogFragment.logPurchasedBySlotError((Throwable) obj);
    }
}
