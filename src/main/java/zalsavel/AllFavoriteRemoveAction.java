package zalsavel;

import com.zalsavel.mangarock.android.screens.main.favorite.AllFavoriteMangaFragment;

/**
 * Ignores the result and tells the listener a removal finished.
 */
public final class AllFavoriteRemoveAction implements Callback {

    private final AllFavoriteMangaFragment.RemoveListener fragment;

    @Override
    public void accept(final Object o) {
        this.fragment.onRemove();
    }

    public AllFavoriteRemoveAction(final AllFavoriteMangaFragment.RemoveListener fragment) {
        this.fragment = fragment;
    }
}
