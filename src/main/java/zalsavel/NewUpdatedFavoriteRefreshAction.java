/*
 * Tells the held fragment's callback that favorites changed, unless the fragment has no activity
 * or its activity is finishing.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.favorite.NewUpdatedFavoriteMangaFragment;
import rx.functions.Action0;


final class NewUpdatedFavoriteRefreshAction implements Action0 {
  private final NewUpdatedFavoriteMangaFragment fragment;

  NewUpdatedFavoriteRefreshAction(NewUpdatedFavoriteMangaFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void call() {
    NewUpdatedFavoriteMangaFragment fragment = this.fragment;
    if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
      return;
    }
    // Reads the callback field directly, not through getCallback; a null field skips the
    // notification.
    if (fragment.callback != null) {
      fragment.callback.onFavoritesChanged();
    }
  }
}
