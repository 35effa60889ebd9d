/*
 * When subscribed, deletes the stored recent entry for one manga id and emits whether one was
 * there.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.RecentManga;
import rx.Observable;
import rx.Subscriber;

final class RemoveRecentMangaCallback implements Observable.OnSubscribe {
  private final RecentMangaRepository repository;
  private final int mangaId;

  @Override
  public final void call(Object subscriber) {
    RecentMangaRepository repository = this.repository;
    int mangaId = this.mangaId;
    Subscriber s = (Subscriber)subscriber;
    RecentManga recentManga = (RecentManga)repository.store.findById(Integer.valueOf(mangaId), RecentManga.class);
    // A missing entry emits false without touching the store. Otherwise the row is removed by the
    // same id and true is emitted, so a second call for that id gives false.
    if(recentManga == null) {
      s.onNext(Boolean.valueOf(false));
      s.onCompleted();
    } else {
      repository.store.removeById(Integer.valueOf(mangaId), RecentManga.class);
      s.onNext(Boolean.valueOf(true));
      s.onCompleted();
    }
  }

  RemoveRecentMangaCallback(RecentMangaRepository repository, int mangaId) {
    this.repository = repository;
    this.mangaId = mangaId;
  }
}
