/*
 * When subscribed, loads the manga source chosen in the list preferences by blocking on a
 * SourceByIdTask, attaches its category map and headers through the repository, then emits that
 * source and completes.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class NewSourceCallback implements Observable.OnSubscribe {
  private final MangaSourceRepository manager;

  @Override
  public final void call(Object subcriber) {
    MangaSourceRepository manager = this.manager;
    Subscriber s = (Subscriber)subcriber;
    int sourceId = MangaListPreferences.getMangaSource();
    // This blocks the subscribing thread until the first value arrives, and first() throws if the
    // inner observable completes without one.
    BlockingObservable awaiter = BlockingObservable.from(Observable.create(new SourceByIdTask(manager, sourceId)));
    MangaSource source = (MangaSource)awaiter.first();
    manager.attachCategoryMap(source);
    manager.attachHeaders(source);
    s.onNext(source);
    s.onCompleted();
  }

  NewSourceCallback(MangaSourceRepository manager) {
    this.manager = manager;
  }
}
