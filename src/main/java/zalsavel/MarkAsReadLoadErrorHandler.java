package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.MarkAsReadChapterListDialogFragment;
import rx.functions.Action1;

/**
 * Stateless shared instance. Each received value is cast to Throwable and passed to
 * logNewChaptersLoadError.
 */
public final class MarkAsReadLoadErrorHandler implements Action1 {
    private static final MarkAsReadLoadErrorHandler INSTANCE = new MarkAsReadLoadErrorHandler();

    private MarkAsReadLoadErrorHandler() {
    }

    public static MarkAsReadLoadErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object obj) {
        MarkAsReadChapterListDialogFragment.logNewChaptersLoadError((Throwable) obj);
    }
}
