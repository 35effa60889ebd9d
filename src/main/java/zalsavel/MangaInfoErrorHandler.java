/*
 * Shared RxJava error callback. getInstance returns one eagerly created instance, and each call
 * casts the value to Throwable and passes it to MangaInfoFragment.handlePrepareMenuError.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;
import rx.functions.Action1;

public final class MangaInfoErrorHandler implements Action1 {
    private static final MangaInfoErrorHandler INSTANCE = new MangaInfoErrorHandler();

    private MangaInfoErrorHandler(

    ) {

    }

    public static MangaInfoErrorHandler getInstance(

    ) {
        return INSTANCE;
    }

    @Override
    public final void call(Object obj) {
        MangaInfoFragment.handlePrepareMenuError((Throwable)obj);
    }
}
