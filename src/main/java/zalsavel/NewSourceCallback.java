package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;

/**
 * Loads the source whose id preferences hold, as stored by SelectSourceCallback. It then attaches
 * that source's category map and headers.
 */
final class NewSourceCallback implements Observable.ActionCallback {
  private final MangaSourceRepository manager;

  @Override
  public final void call(Object subcriber) {
    MangaSourceRepository manager = this.manager;
    Subscriber s = (Subscriber)subcriber;
    int sourceId = AppPreferences2.getMangaSource();
    Awaiter awaiter = Awaiter.of(Observable.create(new SourceByIdTask(manager, sourceId)));
    MangaSource source = (MangaSource)awaiter.get(awaiter.observable.retry(new ExecutorConfig(1)).subscribeOn(Schedulers.Holder.IO));
    manager.attachCategoryMap(source);
    manager.attachHeaders(source);
    s.onNext(source);
    s.onCompleted();
  }

  NewSourceCallback(MangaSourceRepository manager) {
    this.manager = manager;
  }
}
