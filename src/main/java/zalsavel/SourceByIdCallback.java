package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;

/**
 * This lookup runs SelectSourceCallback, so it also stores the id as the current source and stamps
 * the source's last-selected time.
 */
final class SourceByIdCallback implements Observable.ActionCallback {
  private final MangaSourceRepository manager;
  private final int sourceId;

  @Override
  public final void call(Object subcriber) {
    MangaSourceRepository manager = this.manager;
    int sourceId = this.sourceId;
    Subscriber s = (Subscriber)subcriber;
    Awaiter awaiter = Awaiter.of(Observable.create(new SelectSourceCallback(manager, sourceId)));
    MangaSource source = (MangaSource)awaiter.get(awaiter.observable.retry(new ExecutorConfig(1)).subscribeOn(Schedulers.Holder.IO));
    s.onNext(source);
    s.onCompleted();
  }

  SourceByIdCallback(MangaSourceRepository manager, int sourceId) {
    this.manager = manager;
    this.sourceId = sourceId;
  }
}
