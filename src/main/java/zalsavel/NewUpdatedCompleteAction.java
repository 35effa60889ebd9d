/*
 * Tells the fragment's callback that favorites changed, but only while the holder's fragment has
 * an activity that is not finishing.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.favorite.NewUpdatedFavoriteMangaFragment;
import rx.functions.Action0;


public final class NewUpdatedCompleteAction implements Action0 {
  private final NewUpdatedFavoriteMangaFragment.NewUpdatedFavoriteHolder holder;

  public NewUpdatedCompleteAction(NewUpdatedFavoriteMangaFragment.NewUpdatedFavoriteHolder holder) {
    this.holder = holder;
  }

  @Override
  public void call() {
    NewUpdatedFavoriteMangaFragment.NewUpdatedFavoriteHolder holder = this.holder;
    // A null or finishing activity ends the call with no notification.
    if (holder.fragment.getActivity() == null
        || holder.fragment.getActivity().isFinishing()) {
      return;
    }
    // When getCallback returns null, there is no one to notify and the call does nothing.
    if (NewUpdatedFavoriteMangaFragment.getCallback(holder.fragment) != null) {
      NewUpdatedFavoriteMangaFragment.getCallback(holder.fragment).onFavoritesChanged();
    }
  }
}
