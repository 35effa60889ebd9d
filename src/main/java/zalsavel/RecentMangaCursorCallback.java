/*
 * Turns the recent-manga list into an Android MatrixCursor when subscribed. It blocks on a
 * RecentMangaCallback for the list and emits null if that list is null. Otherwise it builds one
 * seven-column row per entry, keeping the list's order.
 */
package zalsavel;

import android.database.MatrixCursor;

import com.zalsavel.mangarock.android.lib.model.RecentManga;

import java.util.Iterator;
import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class RecentMangaCursorCallback implements Observable.OnSubscribe {
  private final RecentMangaRepository repository;

  @Override
  public final void call(Object subscriber) {
    RecentMangaRepository repository = this.repository;
    Subscriber s = (Subscriber)subscriber;
    BlockingObservable awaiter = BlockingObservable.from(Observable.create(new RecentMangaCallback(repository)));
    List recentMangas = (List)awaiter.first();
    if(recentMangas == null) {
      s.onNext(null);
      s.onCompleted();
    } else {
      // The column order here must match the order of the add() calls in the loop below. "_id"
      // holds the manga id, since Android cursor adapters require an _id column.
      MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "source_id", "manga_name", "chap_id", "chap_name", "read_time", "current_page"});

      RecentManga m;
      // The loop's update clause adds the row only after the body has assigned m, so each row is
      // built from the element just read. An empty list yields a cursor with no rows.
      for(Iterator iterator = recentMangas.iterator(); iterator.hasNext(); cursor.newRow().add(Integer.valueOf(m.getMangaId())).add(Integer.valueOf(m.getSourceId())).add(m.getMangaName()).add(Integer.valueOf(m.getChapId())).add(m.getChapName()).add(Long.valueOf(m.getReadTime())).add(Integer.valueOf(m.getCurrentPage()))) {
        m = (RecentManga)iterator.next();
      }

      s.onNext(cursor);
      s.onCompleted();
    }
  }

  RecentMangaCursorCallback(RecentMangaRepository repository) {
    this.repository = repository;
  }
}
