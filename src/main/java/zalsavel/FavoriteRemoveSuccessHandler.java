/*
 * Success callback for the request made in DefaultMangaPopupCallback.removeFavoriteById. It
 * receives the Boolean emitted by the repository's setFavorite observable, refreshes the favorites
 * badge when the context is a BaseDrawerActivity, and shows a toast chosen by that Boolean.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

final class FavoriteRemoveSuccessHandler implements Action1<Boolean> {
    private final MangaPopupMenu.DefaultMangaPopupCallback callback;

    FavoriteRemoveSuccessHandler(MangaPopupMenu.DefaultMangaPopupCallback callback) {
        this.callback = callback;
    }

    @Override
    public void call(Boolean t) {
        if (this.callback.context instanceof BaseDrawerActivity) {
            ((BaseDrawerActivity) this.callback.context).observeFavoritesBadge();
        }

        // This check is separate from the badge check, so a context may get either step, both or
        // neither. True selects the added message, false the removed one.
        if (this.callback.context instanceof BaseActivity) {
            ((BaseActivity) this.callback.context).showToast(t ? R.string.added_to_favorites : R.string.removed_from_favorites);
        }
    }

}
