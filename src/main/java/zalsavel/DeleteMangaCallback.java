/*
 * Handles the Boolean result of deleting a downloaded manga. It hides the fragment's progress
 * dialog first. If the activity is still alive, it then reloads the list, logs the id and result,
 * and shows a toast when the result is false.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.main.download.DownloadedFragment;
import rx.functions.Action1;

final class DeleteMangaCallback implements Action1 {
    private final DownloadedFragment fragment;
    private final int mangaId;

    DeleteMangaCallback(DownloadedFragment fragment, int mangaId) {
        this.fragment = fragment;
        this.mangaId = mangaId;
    }

    @Override
    public final void call(Object result) {
        DownloadedFragment fragment = this.fragment;
        int mangaId = this.mangaId;
        Boolean success = (Boolean) result;
        BaseActivity activity = (BaseActivity) fragment.getActivity();
        // Hiding comes before the activity check, so it runs even when the activity is gone or
        // finishing.
        fragment.hideProgressDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        fragment.reloadData();
        DownloadedFragment.logger.debug("Delete downloaded manga %s success: %s", Integer.valueOf(mangaId), success);
        if (!success) {
            activity.showToast(R.string.manga_deleted);
        }
    }
}
