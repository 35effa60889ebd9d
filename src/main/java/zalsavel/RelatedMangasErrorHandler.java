/*
 * Error callback for loading related mangas. It logs the Throwable with a fixed message, prints
 * the stack trace, and hides the related section when its container view is bound.
 */
package zalsavel;

import android.view.View;

import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;
import rx.functions.Action1;

public final class RelatedMangasErrorHandler implements Action1 {
    private final MangaInfoFragment fragment;

    public RelatedMangasErrorHandler(MangaInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object obj) {
        MangaInfoFragment fragment = this.fragment;
        Throwable throwable = (Throwable)obj;
        MangaInfoFragment.logger.error(throwable, "Load data error");
        throwable.printStackTrace();
        // The null check skips hiding when the container view is not bound.
        if (fragment.mRelatedMangasContainer != null) {
            fragment.mRelatedMangasContainer.setVisibility(View.GONE);
        }
    }
}
