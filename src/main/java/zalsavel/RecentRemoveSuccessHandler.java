/*
 * Success callback for local recent removal: it logs the Boolean result, closes the progress
 * dialog if it is showing, and then dismisses the edit dialog whether the result was true or
 * false.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDialogFragment;
import com.zalsavel.mangarock.android.screens.main.recent.EditRecentMangaDialogFragment;
import rx.functions.Action1;

public final class RecentRemoveSuccessHandler implements Action1 {

    private final EditRecentMangaDialogFragment fragment;

    @Override
    public void call(final Object o) {
        final EditRecentMangaDialogFragment fragment = this.fragment;
        final Boolean success = (Boolean) o;

        LogUtils.debug("remove recent list local success = %s", success);
        final BaseDialogFragment baseFragment = fragment;
        if (fragment.progressDialog != null && baseFragment.progressDialog.isShowing()) {
            // Exceptions from closing the progress dialog are swallowed so that the dismiss below
            // still runs.
            try {
                baseFragment.progressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        fragment.dismiss();
    }

    public RecentRemoveSuccessHandler(final EditRecentMangaDialogFragment fragment) {
        this.fragment = fragment;
    }
}
