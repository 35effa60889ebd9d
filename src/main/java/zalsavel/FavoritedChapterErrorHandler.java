/*
 * Shared RxJava error callback. getInstance returns one eagerly created instance, and each call
 * casts the value to Throwable and passes it to FavoritedChapterListFragment.logLoadError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.FavoritedChapterListFragment;
import rx.functions.Action1;

public final class FavoritedChapterErrorHandler implements Action1 {
    private static final FavoritedChapterErrorHandler INSTANCE = new FavoritedChapterErrorHandler();

    private FavoritedChapterErrorHandler(

    ) {

    }

    public static FavoritedChapterErrorHandler getInstance(

    ) {
        return INSTANCE;
    }

    @Override
    public final void call(Object obj) {
        FavoritedChapterListFragment.logLoadError((Throwable)obj);
    }
}
