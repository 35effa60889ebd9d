package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadedMarkAsReadChapterListDialogFragment;
import rx.functions.Action1;

/**
 * Stateless single shared instance. Each received value is cast to Throwable and handed to
 * logDownloadedNewChaptersLoadError.
 */
public final class DownloadedMarkAsReadLoadErrorHandler implements Action1 {
    private static final DownloadedMarkAsReadLoadErrorHandler INSTANCE = new DownloadedMarkAsReadLoadErrorHandler();

    private DownloadedMarkAsReadLoadErrorHandler() {
    }

    public static DownloadedMarkAsReadLoadErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object obj) {
        DownloadedMarkAsReadChapterListDialogFragment.logDownloadedNewChaptersLoadError((Throwable) obj);
    }
}
