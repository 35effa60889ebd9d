/*
 * Subscriber action for the Boolean result of a removal. It reloads the fragment's download list
 * whatever the outcome, then logs the manga id.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingMangaFragment;

import rx.functions.Action1;

/**
 * Result of removing a manga from the download queue: the queue list is loaded again, and a failed
 * removal is logged.
 */
public final class RemoveDownloadHandler implements Action1<Boolean> {
    private final DownloadingMangaFragment fragment;
    private final int mangaId;

    public RemoveDownloadHandler(DownloadingMangaFragment fragment, int mangaId) {
        this.fragment = fragment;
        this.mangaId = mangaId;
    }

    @Override
    public final void call(Boolean success) {
        // When the activity is gone or finishing, everything is skipped, including the reload.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        fragment.loadDownloads();
        // A null result counts as failure, because only Boolean.TRUE is logged as success.
        if (Boolean.TRUE.equals(success)) {
            DownloadingMangaFragment.log.debug("remove download %s success", mangaId);
        } else {
            DownloadingMangaFragment.log.error("remove download %s fail", mangaId);
        }
    }
}
