/*
 * Subscriber that ignores the emitted value and calls the fragment's loadChapters() to rebuild the
 * chapter list. It skips the reload when the activity is null or finishing.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingChapterFragment;
import rx.functions.Action1;

public final class ChapterReloadCallback implements Action1 {
    private final DownloadingChapterFragment fragment;

    public ChapterReloadCallback(DownloadingChapterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object result) {
        DownloadingChapterFragment fragment = this.fragment;
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        fragment.loadChapters();
    }
}
