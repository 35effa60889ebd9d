package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

import rx.functions.Action1;

/**
 * Shows the title of the chapter that failed to load in the viewer's action bar, once it has been
 * read from the database.
 */
public final class ChapterCallback implements Action1<MangaChapter> {
    private final PhotoViewer viewer;

    public ChapterCallback(PhotoViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void call(MangaChapter chapter) {
        if (chapter != null && viewer.actionBar != null) {
            viewer.actionBar.mChapterName.setText(chapter.getTitle());
        }
    }
}
