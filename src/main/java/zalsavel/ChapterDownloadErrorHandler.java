/*
 * Shared error callback for an rx Action1 slot. Each value it receives is cast to Throwable and
 * handed to DownloadChapterListDialogFragment.logCursorLoadError, and a value of any other type
 * fails that cast.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;
import rx.functions.Action1;

public final class ChapterDownloadErrorHandler implements Action1 {

    private ChapterDownloadErrorHandler() {
    }

    public static ChapterDownloadErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object obj) {
        DownloadChapterListDialogFragment.logCursorLoadError((Throwable) obj);
    }


    /**
     * Created once when the class loads, so every getInstance call returns this same object.
     */
    private static final ChapterDownloadErrorHandler INSTANCE = new ChapterDownloadErrorHandler();

}
