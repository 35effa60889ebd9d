package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.CatalogChapterListFragment;

/**
 * Shared stateless handler. The argument must be a Throwable or the cast throws.
 */
public final class CatalogChapterErrorHandler implements Callback {
    private static final CatalogChapterErrorHandler INSTANCE = new CatalogChapterErrorHandler();

    private CatalogChapterErrorHandler(

    ) {

    }

    public static CatalogChapterErrorHandler getInstance(

    ) {
        return INSTANCE;
    }

    @Override
    public final void accept(Object obj) {
        CatalogChapterListFragment.logLoadError((Throwable)obj);
    }
}
