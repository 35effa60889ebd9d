package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadedMarkAsReadChapterListDialogFragment;

/**
 * Stateless single instance. Each received value is cast to Throwable and passed to
 * logCursorLoadError2.
 */
public final class DownloadedMarkAsReadErrorHandler implements Ht {
    private static final DownloadedMarkAsReadErrorHandler INSTANCE = new DownloadedMarkAsReadErrorHandler();

    private DownloadedMarkAsReadErrorHandler() {
    }

    public static DownloadedMarkAsReadErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void ॱ(Object obj) {
        DownloadedMarkAsReadChapterListDialogFragment.logCursorLoadError2((Throwable) obj);
    }
}
