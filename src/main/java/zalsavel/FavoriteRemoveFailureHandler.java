/*
 * Error callback for the request made in DefaultMangaPopupCallback.removeFavoriteById. It reads
 * the callback's context and shows the update-failed toast only when that context is a
 * BaseActivity.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import rx.functions.Action1;

final class FavoriteRemoveFailureHandler implements Action1<Throwable> {
    private final MangaPopupMenu.DefaultMangaPopupCallback callback;

    FavoriteRemoveFailureHandler(MangaPopupMenu.DefaultMangaPopupCallback callback) {
        this.callback = callback;
    }

    @Override
    public void call(Throwable t) {
        // Any other context gets no feedback, and the Throwable itself is never inspected or
        // logged here.
        if (this.callback.context instanceof BaseActivity) {
            ((BaseActivity) this.callback.context).showToast(R.string.favorite_update_failed);
        }
    }
}
