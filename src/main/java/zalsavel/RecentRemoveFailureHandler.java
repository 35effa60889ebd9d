/*
 * Error callback for local recent removal: it closes the progress dialog if it is showing and logs
 * the throwable, leaving the edit dialog open.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDialogFragment;
import com.zalsavel.mangarock.android.screens.main.recent.EditRecentMangaDialogFragment;
import rx.functions.Action1;

public final class RecentRemoveFailureHandler implements Action1 {

    private final EditRecentMangaDialogFragment fragment;

    @Override
    public void call(final Object o) {
        final BaseDialogFragment baseFragment = fragment;
        if (baseFragment.progressDialog != null && baseFragment.progressDialog.isShowing()) {
            // Exceptions from closing the progress dialog are swallowed so that logging still
            // happens.
            try {
                baseFragment.progressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        // The value must be a Throwable, or the cast throws.
        final Throwable ex = (Throwable) o;
        LogUtils.error(ex, "remove recent mangas local fail");
    }

    public RecentRemoveFailureHandler(final EditRecentMangaDialogFragment fragment) {
        this.fragment = fragment;
    }
}
