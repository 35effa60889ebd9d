/*
 * Shared stateless error callback that hands the throwable to the edit-recent dialog's static
 * onRemoveError; a value that is not a Throwable fails the cast.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.recent.EditRecentMangaDialogFragment;
import rx.functions.Action1;

public final class RecentMangaErrorHandler implements Action1 {

    private static final RecentMangaErrorHandler INSTANCE = new RecentMangaErrorHandler();

    public static RecentMangaErrorHandler getInstance() {
        return INSTANCE;
    }

    private RecentMangaErrorHandler() {
    }

    @Override
    public void call(final Object o) {
        EditRecentMangaDialogFragment.onRemoveError((Throwable) o);
    }
}
