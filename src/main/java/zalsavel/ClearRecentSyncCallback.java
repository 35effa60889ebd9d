/*
 * Resets the recent-manga sync state when subscribed: it sets the last-sync time to 0, clears the
 * stored other-device list and the repository's in-memory copy, then emits true and completes.
 */
package zalsavel;

import rx.Observable;
import rx.Subscriber;

final class ClearRecentSyncCallback implements Observable.OnSubscribe {
  private final RecentMangaRepository repository;

  @Override
  public final void call(Object subscriber) {
    RecentMangaRepository repository = this.repository;
    Subscriber s = (Subscriber)subscriber;
    Prefs.putLong("recent-last-sync", 0L);
    Prefs.putString("recent-other-device", (String)null);
    repository.cachedOtherDeviceList = null;
    s.onNext(Boolean.TRUE);
    s.onCompleted();
  }

  ClearRecentSyncCallback(RecentMangaRepository repository) {
    this.repository = repository;
  }
}
