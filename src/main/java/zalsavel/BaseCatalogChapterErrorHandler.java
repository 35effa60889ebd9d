package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;

/**
 * Shared stateless handler. The argument must be a Throwable, otherwise the cast throws
 * ClassCastException.
 */
public final class BaseCatalogChapterErrorHandler implements Callback {
    private static final BaseCatalogChapterErrorHandler INSTANCE = new BaseCatalogChapterErrorHandler();

    private BaseCatalogChapterErrorHandler(

    ) {

    }

    public static BaseCatalogChapterErrorHandler getInstance(

    ) {
        return INSTANCE;
    }

    @Override
    public final void accept(Object obj) {
        BaseCatalogChapterListFragment.logError((Throwable)obj);
    }
}
