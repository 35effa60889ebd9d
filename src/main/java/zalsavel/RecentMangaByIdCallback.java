/*
 * When subscribed, looks up one stored RecentManga by the given id, emits it and completes.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.RecentManga;
import rx.Observable;
import rx.Subscriber;

final class RecentMangaByIdCallback implements Observable.OnSubscribe {
  private final RecentMangaRepository repository;
  private final int id;

  @Override
  public final void call(Object subcriber) {
    RecentMangaRepository repository = this.repository;
    int id = this.id;
    Subscriber subscriber1 = (Subscriber)subcriber;
    // The id is boxed to serve as the lookup key. Whatever findById returns, including null, is
    // passed straight to onNext.
    RecentManga next = (RecentManga)repository.store.findById(Integer.valueOf(id), RecentManga.class);
    subscriber1.onNext(next);
    subscriber1.onCompleted();
  }

  RecentMangaByIdCallback(RecentMangaRepository repository, int id) {
    this.repository = repository;
    this.id = id;
  }
}
