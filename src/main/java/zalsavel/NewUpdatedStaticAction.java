package zalsavel;

import com.zalsavel.mangarock.android.screens.main.favorite.NewUpdatedFavoriteMangaFragment;
import rx.functions.Action1;


/**
 * One shared stateless instance: the result handler of clearing the new-chapter marks. It ignores
 * its argument (the fragment's static no-op); the completion action refreshes the lists.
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
    NewUpdatedFavoriteMangaFragment.noOpInit();
  }
}
