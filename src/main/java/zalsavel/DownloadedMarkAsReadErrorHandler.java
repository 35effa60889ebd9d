/*
 * Error-logging callback for DownloadedMarkAsReadChapterListDialogFragment, shaped as an rx
 * Action1 so it can be passed where a consumer of Throwable is expected.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadedMarkAsReadChapterListDialogFragment;
import rx.functions.Action1;

/**
 * Stateless single instance. Each received value is cast to Throwable and passed to
 * logDownloadedCursorLoadError.
 */
public final class DownloadedMarkAsReadErrorHandler implements Action1 {
    /**
     * Initialized eagerly when the class loads.
     */
    private static final DownloadedMarkAsReadErrorHandler INSTANCE = new DownloadedMarkAsReadErrorHandler();

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private DownloadedMarkAsReadErrorHandler() {
    }

    public static DownloadedMarkAsReadErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object obj) {
        // A value that is not a Throwable fails this cast before anything is logged.
        DownloadedMarkAsReadChapterListDialogFragment.logDownloadedCursorLoadError((Throwable) obj);
    }
}
