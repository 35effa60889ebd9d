/*
 * Error action for a manga delete stream, shared through getInstance, that passes the error to
 * DownloadedFragment.logDeleteError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.download.DownloadedFragment;
import rx.functions.Action1;

/**
 * A shared handler with no state. The error must be a Throwable; it is only logged and the UI is
 * not touched.
 */
final class DeleteMangaErrorHandler implements Action1 {
    private static final DeleteMangaErrorHandler instance = new DeleteMangaErrorHandler();

    public static DeleteMangaErrorHandler getInstance() {
        return instance;
    }

    private DeleteMangaErrorHandler() {
    }

    @Override
    public final void call(Object error) {
        // A non-Throwable argument fails here with ClassCastException.
        DownloadedFragment.logDeleteError((Throwable) error);
    }
}
