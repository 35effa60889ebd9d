/*
 * Ignores its argument. While the holder's fragment has a live activity, it asks a
 * BaseDrawerActivity context to observe the favorites badge. It then tells the fragment's callback
 * that favorites changed.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import com.zalsavel.mangarock.android.screens.main.favorite.NewUpdatedFavoriteMangaFragment;
import rx.functions.Action1;


public final class NewUpdatedDrawerRefreshAction implements Action1 {
  private final NewUpdatedFavoriteMangaFragment.NewUpdatedFavoriteHolder holder;

  public NewUpdatedDrawerRefreshAction(NewUpdatedFavoriteMangaFragment.NewUpdatedFavoriteHolder holder) {
    this.holder = holder;
  }

  @Override
  public void call(Object ignored) {
    NewUpdatedFavoriteMangaFragment.NewUpdatedFavoriteHolder holder = this.holder;
    // A null or finishing activity ends the call before the badge step and before the callback.
    if (holder.fragment.getActivity() == null
        || holder.fragment.getActivity().isFinishing()) {
      return;
    }
    // A context that is not a BaseDrawerActivity skips the badge step but still reaches the
    // callback below.
    if (holder.context instanceof BaseDrawerActivity) {
      ((BaseDrawerActivity) holder.context).observeFavoritesBadge();
    }
    if (NewUpdatedFavoriteMangaFragment.getCallback(holder.fragment) != null) {
      NewUpdatedFavoriteMangaFragment.getCallback(holder.fragment).onFavoritesChanged();
    }
  }
}
