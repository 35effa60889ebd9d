/*
 * Shared error callback for an rx Action1 slot. Each received value is cast to Throwable and
 * passed to MarkAsReadChapterListDialogFragment.logCursorLoadError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.MarkAsReadChapterListDialogFragment;
import rx.functions.Action1;

public final class MarkAsReadErrorHandler implements Action1 {

    private MarkAsReadErrorHandler() {
    }

    public static MarkAsReadErrorHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object obj) {
        MarkAsReadChapterListDialogFragment.logCursorLoadError((Throwable) obj);
    }


    /**
     * Eagerly created single instance; getInstance returns this object on every call.
     */
    private static final MarkAsReadErrorHandler INSTANCE = new MarkAsReadErrorHandler();

}
