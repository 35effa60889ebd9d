package zalsavel;

import com.zalsavel.mangarock.android.screens.main.favorite.NewUpdatedFavoriteMangaFragment;
import rx.functions.Action1;


/**
 * One shared stateless instance. The received value is ignored and only triggers the static
 * new-updated reload.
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
    NewUpdatedFavoriteMangaFragment.reloadNewUpdated();
  }
}
