package zalsavel;

import com.zalsavel.mangarock.android.screens.main.favorite.NewUpdatedFavoriteMangaFragment;

import java.lang.invoke.LambdaForm$Hidden;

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
  @LambdaForm$Hidden
  public void accept(Object ignored) {
    NewUpdatedFavoriteMangaFragment.refreshFavorites();
  }
}
