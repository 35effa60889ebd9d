/*
 * Emits the source for an id by running SelectSourceCallback and blocking on its result. Looking a
 * source up this way therefore also makes it the selected source and refreshes its last-selected
 * time.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class SourceByIdCallback implements Observable.OnSubscribe {
  private final MangaSourceRepository manager;
  private final int sourceId;

  @Override
  public final void call(Object subcriber) {
    MangaSourceRepository manager = this.manager;
    int sourceId = this.sourceId;
    Subscriber s = (Subscriber)subcriber;
    BlockingObservable awaiter = BlockingObservable.from(Observable.create(new SelectSourceCallback(manager, sourceId)));
    MangaSource source = (MangaSource)awaiter.first();
    s.onNext(source);
    s.onCompleted();
  }

  SourceByIdCallback(MangaSourceRepository manager, int sourceId) {
    this.manager = manager;
    this.sourceId = sourceId;
  }
}
