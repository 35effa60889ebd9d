package zalsavel;

import com.zalsavel.mangarock.android.screens.main.favorite.NewUpdatedFavoriteMangaFragment;
import rx.functions.Action1;


/**
 * One shared stateless instance: the error handler of clearing the new-chapter marks. The error is
 * ignored (the fragment's static no-op); the list stays as it is.
 */
final class NewUpdatedRefreshAction implements Action1 {
  private static final NewUpdatedRefreshAction INSTANCE = new NewUpdatedRefreshAction();

  private NewUpdatedRefreshAction() {
  }

  public static NewUpdatedRefreshAction getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object ignored) {
    NewUpdatedFavoriteMangaFragment.updateSearchView();
  }
}
