/*
 * When subscribed, uploads the stored reading progress of one manga to the server. It emits false
 * without a request when no user id is set or no recent entry exists for the manga. Otherwise it
 * emits the boolean the API call returns, and an exception from that call goes to onError.
 */
package zalsavel;

import android.text.TextUtils;

import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.Arrays;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class UpdateReadingProgressCallback implements Observable.OnSubscribe {
  private final RecentMangaRepository repository;
  private final int id;

  @Override
  public final void call(Object subscriber) {
    RecentMangaRepository repository = this.repository;
    int mangaId = this.id;
    Subscriber s = (Subscriber)subscriber;
    BlockingObservable awaiter = BlockingObservable.from(RepositoryManager.getInstance().getAccountRepository().getUserId());
    String userId = (String)awaiter.first();
    if(TextUtils.isEmpty(userId)) {
      s.onNext(Boolean.valueOf(false));
      s.onCompleted();
    } else {
      RecentManga manga = (RecentManga)repository.store.findById(Integer.valueOf(mangaId), RecentManga.class);
      if(manga == null) {
        s.onNext(Boolean.valueOf(false));
        s.onCompleted();
      } else {
        try {
          // The single entry is wrapped in a one-element list, such as [entry for manga 42],
          // because the API takes a list; its boolean result is emitted unchanged.
          boolean updated = repository.remoteApi.updateReadingProgress(userId, Arrays.asList(manga));
          s.onNext(Boolean.valueOf(updated));
          s.onCompleted();
        } catch (Exception e) {
          s.onError(e);
          s.onCompleted();
        }

      }
    }
  }

  UpdateReadingProgressCallback(RecentMangaRepository repository, int id) {
    this.repository = repository;
    this.id = id;
  }
}
