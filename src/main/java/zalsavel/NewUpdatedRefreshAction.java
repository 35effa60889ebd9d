package zalsavel;

import com.zalsavel.mangarock.android.screens.main.favorite.NewUpdatedFavoriteMangaFragment;


/**
 * One shared stateless instance. The received value is ignored and only triggers the static
 * new-updated reload.
 */
final class NewUpdatedRefreshAction implements ResultCallback {
  private static final NewUpdatedRefreshAction INSTANCE = new NewUpdatedRefreshAction();

  private NewUpdatedRefreshAction() {
  }

  public static NewUpdatedRefreshAction getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object ignored) {
    NewUpdatedFavoriteMangaFragment.reloadNewUpdated();
  }
}
