/*
 * Stateless subscriber that ignores its value and calls DownloadingChapterFragment.doNothing().
 * The single shared instance comes from getInstance(), since the private constructor blocks any
 * other.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingChapterFragment;
import rx.functions.Action1;

public final class ChapterEmptyCallback implements Action1 {
    private static final ChapterEmptyCallback instance = new ChapterEmptyCallback();

    public static ChapterEmptyCallback getInstance() {
        return instance;
    }

    private ChapterEmptyCallback() {
    }

    @Override
    public final void call(Object newDownloads) {
        DownloadingChapterFragment.doNothing();
    }
}
