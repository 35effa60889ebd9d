/*
 * Ignores its argument. While the holder's fragment still has an activity that is not finishing,
 * it shows a failure toast when the holder's context is a BaseActivity. It then tells the
 * fragment's callback that favorites changed.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.main.favorite.NewUpdatedFavoriteMangaFragment;
import rx.functions.Action1;


public final class NewUpdatedActivityErrorAction implements Action1 {
  private final NewUpdatedFavoriteMangaFragment.NewUpdatedFavoriteHolder holder;

  public NewUpdatedActivityErrorAction(NewUpdatedFavoriteMangaFragment.NewUpdatedFavoriteHolder holder) {
    this.holder = holder;
  }

  @Override
  public void call(Object ignored) {
    NewUpdatedFavoriteMangaFragment.NewUpdatedFavoriteHolder holder = this.holder;
    // A null activity means no activity is attached; in that case or while the activity is
    // finishing, the call returns before any toast or callback.
    if (holder.fragment.getActivity() == null
        || holder.fragment.getActivity().isFinishing()) {
      return;
    }
    if (holder.context instanceof BaseActivity) {
      ((BaseActivity) holder.context).showToast(R.string.favorite_update_failed);
    }
    // getCallback is called twice, once to test and once to use; a null result skips the
    // notification.
    if (NewUpdatedFavoriteMangaFragment.getCallback(holder.fragment) != null) {
      NewUpdatedFavoriteMangaFragment.getCallback(holder.fragment).onFavoritesChanged();
    }
  }
}
