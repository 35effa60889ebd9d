/*
 * Copies the favorites list from the repository's database cache onto the current Parse
 * installation and saves it synchronously. It emits TRUE on success or passes on the
 * ParseException on failure.
 */
package zalsavel;

import com.zalsavel.mangarock.android.repository.AccountRepositoryImpl;
import com.parse.ParseException;
import com.parse.ParseInstallation;

import java.util.ArrayList;
import rx.Observable;
import rx.Subscriber;

public final class SaveFavoritesTask implements Observable.OnSubscribe {
  private final AccountRepositoryImpl accountRepository;

  public SaveFavoritesTask(AccountRepositoryImpl accountRepository) {
    this.accountRepository = accountRepository;
  }

  @Override
  public final void call(final Object o) {
    Subscriber subscriber = (Subscriber) o;
    try {
      // The whole list replaces the installation's favorites field rather than being merged with
      // it.
      ArrayList<?> favorites = this.accountRepository.mDatabaseCache.listFavorites();
      ParseInstallation.getCurrentInstallation().put("favorites", favorites);
      ParseInstallation.getCurrentInstallation().save();
      subscriber.onNext(Boolean.TRUE);
      subscriber.onCompleted();
    } catch (ParseException e) {
      subscriber.onError(e);
    }
  }
}
