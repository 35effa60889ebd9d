/*
 * When subscribed, emits whatever the source database returns for a name search, then completes;
 * each subscription runs the query again.
 */
package zalsavel;

import rx.Observable;
import rx.Subscriber;

final class SourceByNameCallback implements Observable.OnSubscribe {
  private final MangaSourceRepository manager;
  private final String name;

  @Override
  public final void call(Object subcriber) {
    MangaSourceRepository manager = this.manager;
    String name = this.name;
    Subscriber s = (Subscriber)subcriber;
    s.onNext(manager.database.findSources(name));
    s.onCompleted();
  }

  SourceByNameCallback(MangaSourceRepository manager, String name) {
    this.manager = manager;
    this.name = name;
  }
}
