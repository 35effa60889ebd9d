/*
 * Handles the Boolean result of pausing all manga downloads. While the activity is present and not
 * finishing, it reloads the downloads list, then logs a debug line on true and an error on false.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingMangaFragment;
import rx.functions.Action1;

public final class MangaPauseAllCallback implements Action1 {
    private final DownloadingMangaFragment fragment;

    public MangaPauseAllCallback(DownloadingMangaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object success) {
        DownloadingMangaFragment fragment = this.fragment;
        Boolean b = (Boolean) success;
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.loadDownloads();
            if (b) {
                DownloadingMangaFragment.log.debug("force all pause success");
            } else {
                DownloadingMangaFragment.log.error("force all pause fail", new Object[0]);
            }
        }
    }
}
