/*
 * Emits all stored manga sources with their headers attached. When the local table is null or
 * empty, it first runs SourceSyncCallback, blocks on it and uses the fetched list instead.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;

import java.util.Iterator;
import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class SourceListLoader implements Observable.OnSubscribe {
  private final MangaSourceRepository manager;

  @Override
  public final void call(Object subcriber) {
    MangaSourceRepository manager = this.manager;
    Subscriber s = (Subscriber)subcriber;
    List allSources = (List)manager.database.getAll(MangaSource.class);
    if(allSources == null || allSources.size() == 0) {
      // Nothing stored locally yet: sync the sources and wait for the result
      BlockingObservable awaiter = BlockingObservable.from(Observable.create(new SourceSyncCallback(manager)));
      // If that sync emits an error, first() rethrows it here.
      allSources = (List)awaiter.first();
    }

    if(allSources != null) {
      Iterator iterator = allSources.iterator();

      while(iterator.hasNext()) {
        MangaSource source = (MangaSource)iterator.next();
        // Null elements are skipped here but are still emitted in the list as they are.
        if(source != null) {
          manager.attachHeaders(source);
        }
      }
    }

    s.onNext(allSources);
    s.onCompleted();
  }

  SourceListLoader(MangaSourceRepository manager) {
    this.manager = manager;
  }
}
