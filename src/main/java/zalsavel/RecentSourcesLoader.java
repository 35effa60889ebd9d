/*
 * Emits the manga sources that have been selected before. It blocks on SourceListLoader for all
 * sources and keeps those with a positive last-selected time. It attaches their category maps and
 * headers, then sorts them with LastSelectedComparator before emitting the list.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class RecentSourcesLoader implements Observable.OnSubscribe {
  private final MangaSourceRepository manager;

  @Override
  public final void call(Object subcriber) {
    MangaSourceRepository manager = this.manager;
    Subscriber s = (Subscriber)subcriber;
    BlockingObservable awaiter = BlockingObservable.from(Observable.create(new SourceListLoader(manager)));
    List sourceList = (List)awaiter.first();
    ArrayList recentSources = new ArrayList();
    Iterator iterator = sourceList.iterator();

    while(iterator.hasNext()) {
      MangaSource next = (MangaSource)iterator.next();
      // Only sources with a last-selected time above 0 are kept; SelectSourceCallback stores the
      // current time there when a source is picked.
      if(next.getLastSelected() > 0L) {
        manager.attachCategoryMap(next);
        manager.attachHeaders(next);
        recentSources.add(next);
      }
    }

    Collections.sort(recentSources, LastSelectedComparator.getInstance());
    s.onNext(recentSources);
    s.onCompleted();
  }

  RecentSourcesLoader(MangaSourceRepository manager) {
    this.manager = manager;
  }
}
