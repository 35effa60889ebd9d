/*
 * Rx callback for a favorites update: it casts the result to Boolean, logs it, and calls the
 * update listener whether the result was true or false.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.favorite.FavoriteMangaMainFragment;
import rx.functions.Action1;

public final class FavoriteUpdatedHandler implements Action1 {

    private final FavoriteMangaMainFragment.UpdateListener listener;

    public FavoriteUpdatedHandler(FavoriteMangaMainFragment.UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void call(Object result) {
        final FavoriteMangaMainFragment.UpdateListener listener = this.listener;
        // A non-Boolean value throws ClassCastException here; null passes the cast and is logged
        // as null.
        Boolean isSuccess = (Boolean) result;

        FavoriteMangaMainFragment.getLogger().log("Favorite updated:" + isSuccess);
        listener.onUpdated();
    }
}
