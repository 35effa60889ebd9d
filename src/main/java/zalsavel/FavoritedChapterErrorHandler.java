package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.FavoritedChapterListFragment;

/**
 * Shared stateless handler. A non-Throwable argument fails the cast with ClassCastException.
 */
public final class FavoritedChapterErrorHandler implements Callback {
    private static final FavoritedChapterErrorHandler INSTANCE = new FavoritedChapterErrorHandler();

    private FavoritedChapterErrorHandler(

    ) {

    }

    public static FavoritedChapterErrorHandler getInstance(

    ) {
        return INSTANCE;
    }

    @Override
    public final void accept(Object obj) {
        FavoritedChapterListFragment.logLoadError((Throwable)obj);
    }
}
