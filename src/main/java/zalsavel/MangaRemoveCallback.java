/*
 * Handles the Boolean result of removing one manga's download. While the activity is present and
 * not finishing, it reloads the downloads list. It logs an error with the manga id captured at
 * construction only when the result is false.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingMangaFragment;
import rx.functions.Action1;

final class MangaRemoveCallback implements Action1 {
    private final DownloadingMangaFragment fragment;
    private final int mangaId;

    MangaRemoveCallback(DownloadingMangaFragment fragment, int mangaId) {
        this.fragment = fragment;
        this.mangaId = mangaId;
    }

    @Override
    public final void call(Object success) {
        DownloadingMangaFragment fragment = this.fragment;
        int mangaId = this.mangaId;
        Boolean b = (Boolean) success;
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.loadDownloads();
            if (!b) {
                DownloadingMangaFragment.log.error("Remove download manga error : %s", Integer.valueOf(mangaId));
            }
        }
    }
}
