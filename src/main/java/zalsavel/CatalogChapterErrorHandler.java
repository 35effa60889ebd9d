/*
 * Shared RxJava error callback. getInstance returns one eagerly created instance, and each call
 * casts the emitted value to Throwable and passes it to CatalogChapterListFragment.logLoadError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.CatalogChapterListFragment;
import rx.functions.Action1;

public final class CatalogChapterErrorHandler implements Action1 {
    private static final CatalogChapterErrorHandler INSTANCE = new CatalogChapterErrorHandler();

    private CatalogChapterErrorHandler(

    ) {

    }

    public static CatalogChapterErrorHandler getInstance(

    ) {
        return INSTANCE;
    }

    @Override
    public final void call(Object obj) {
        CatalogChapterListFragment.logLoadError((Throwable)obj);
    }
}
