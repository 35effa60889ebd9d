/*
 * Shared RxJava error callback. getInstance returns one eagerly created instance, and each call
 * casts the emitted value to Throwable and hands it to BaseCatalogChapterListFragment.logError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;
import rx.functions.Action1;

public final class BaseCatalogChapterErrorHandler implements Action1 {
    private static final BaseCatalogChapterErrorHandler INSTANCE = new BaseCatalogChapterErrorHandler();

    private BaseCatalogChapterErrorHandler(

    ) {

    }

    public static BaseCatalogChapterErrorHandler getInstance(

    ) {
        return INSTANCE;
    }

    @Override
    public final void call(Object obj) {
        // A value that is not a Throwable fails here with ClassCastException before anything is
        // logged.
        BaseCatalogChapterListFragment.logError((Throwable)obj);
    }
}
