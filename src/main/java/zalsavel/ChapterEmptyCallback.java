package zalsavel;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingChapterFragment;

/**
 * A shared handler with no state. It ignores its value and only calls
 * DownloadingChapterFragment.doNothing.
 */
final class ChapterEmptyCallback implements Ht {
    private static final ChapterEmptyCallback instance = new ChapterEmptyCallback();

    public static ChapterEmptyCallback getInstance() {
        return instance;
    }

    private ChapterEmptyCallback() {
    }

    @Override
    public final void ॱ(Object newDownloads) {
        DownloadingChapterFragment.doNothing();
    }
}
