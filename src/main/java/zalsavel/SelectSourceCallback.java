/*
 * Makes a source the current one when subscribed. It stores the source id in the list preferences,
 * sets the source's last-selected time to now, writes the source back and emits it.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import rx.Observable;
import rx.Subscriber;

final class SelectSourceCallback implements Observable.OnSubscribe {
  private final MangaSourceRepository manager;
  private final int sourceId;

  @Override
  public final void call(Object subcriber) {
    MangaSourceRepository manager = this.manager;
    int sourceId = this.sourceId;
    Subscriber s = (Subscriber)subcriber;
    MangaListPreferences.setMangaSource(sourceId);
    MangaSource source = (MangaSource)manager.database.findById(Integer.valueOf(sourceId), MangaSource.class);
    // RecentSourcesLoader filters and sorts on this timestamp.
    source.setLastSelected(System.currentTimeMillis());
    manager.database.update(source);
    s.onNext(source);
    s.onCompleted();
  }

  SelectSourceCallback(MangaSourceRepository manager, int sourceId) {
    this.manager = manager;
    this.sourceId = sourceId;
  }
}
