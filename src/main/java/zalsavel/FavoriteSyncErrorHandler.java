/*
 * Handles a failed favorites sync: it logs the throwable through the fragment's static logger with
 * a fixed message, then calls onSyncFailed on the held listener.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.main.favorite.FavoriteMangaMainFragment;
import rx.functions.Action1;


public final class FavoriteSyncErrorHandler implements Action1 {
  private final FavoriteMangaMainFragment.FavoriteSyncListener listener;

  public FavoriteSyncErrorHandler(FavoriteMangaMainFragment.FavoriteSyncListener listener) {
    this.listener = listener;
  }

  @Override
  public void call(Object throwable0) {
    FavoriteMangaMainFragment.FavoriteSyncListener listener = this.listener;
    Throwable throwable = (Throwable) throwable0;
    // Logging comes first, so the error is recorded before the listener runs.
    FavoriteMangaMainFragment.getLogger().error(throwable, "Could not sync favorites");
    listener.onSyncFailed();
  }
}
