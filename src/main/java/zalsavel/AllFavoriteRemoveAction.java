/*
 * Rx callback that discards whatever value it receives and tells the favorite list's remove
 * listener to run its onRemove step.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.favorite.AllFavoriteMangaFragment;
import rx.functions.Action1;

public final class AllFavoriteRemoveAction implements Action1 {

    private final AllFavoriteMangaFragment.RemoveListener fragment;

    @Override
    public void call(final Object o) {
        this.fragment.onRemove();
    }

    public AllFavoriteRemoveAction(final AllFavoriteMangaFragment.RemoveListener fragment) {
        this.fragment = fragment;
    }
}
