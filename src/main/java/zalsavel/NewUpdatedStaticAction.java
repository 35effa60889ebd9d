package zalsavel;

import com.zalsavel.mangarock.android.screens.main.favorite.NewUpdatedFavoriteMangaFragment;


/**
 * One shared stateless instance. It ignores its argument and triggers the static favorites
 * refresh.
 */
final class NewUpdatedStaticAction implements ResultCallback {
  private static final NewUpdatedStaticAction INSTANCE = new NewUpdatedStaticAction();

  private NewUpdatedStaticAction() {
  }

  public static NewUpdatedStaticAction getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object ignored) {
    NewUpdatedFavoriteMangaFragment.refreshFavorites();
  }
}
