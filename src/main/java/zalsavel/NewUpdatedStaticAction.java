package zalsavel;

import com.zalsavel.mangarock.android.screens.main.favorite.NewUpdatedFavoriteMangaFragment;
import rx.functions.Action1;


/**
 * One shared stateless instance. It ignores its argument and triggers the static favorites
 * refresh.
 */
final class NewUpdatedStaticAction implements Action1 {
  private static final NewUpdatedStaticAction INSTANCE = new NewUpdatedStaticAction();

  private NewUpdatedStaticAction() {
  }

  public static NewUpdatedStaticAction getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object ignored) {
    NewUpdatedFavoriteMangaFragment.refreshFavorites();
  }
}
