package zalsavel;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingMangaFragment;
import rx.functions.Action1;

/**
 * Handles the Boolean result of resuming downloads. While the activity is present and not
 * finishing, it reloads the downloads list, then logs a debug line on true and an error on false.
 */
public final class MangaResumeCallback implements Action1 {
    private final DownloadingMangaFragment fragment;

    public MangaResumeCallback(DownloadingMangaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object success) {
        DownloadingMangaFragment fragment = this.fragment;
        Boolean b = (Boolean) success;
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.loadDownloads();
            if (b) {
                DownloadingMangaFragment.log.debug("resume download success");
            } else {
                DownloadingMangaFragment.log.error("resume download fail", new Object[0]);
            }
        }
    }
}
