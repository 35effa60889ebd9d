/*
 * When subscribed, records that a chapter was just read. It blocks on the manga and chapter
 * repositories for both records, then builds and saves a RecentManga stamped with the current time
 * and page. It copies the same time into the manga's favorite and download-info rows when they
 * exist, and emits the saved entry.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.lib.model.MangaDownloadInfo;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;
import rx.Observable;
import rx.Subscriber;
import rx.observables.BlockingObservable;

final class RecordReadCallback implements Observable.OnSubscribe {
  private final RecentMangaRepository repository;
  private final int mangaId;
  private final int chapterId;
  private final int currentPage;

  @Override
  public final void call(Object subcriber) {
    RecentMangaRepository repository = this.repository;
    int mangaId = this.mangaId;
    int chapterId = this.chapterId;
    int currentPage = this.currentPage;
    Subscriber s = (Subscriber)subcriber;
    BlockingObservable mangaAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getMangaRepository().getManga(true, mangaId));
    Manga manga = (Manga)mangaAwaiter.first();
    BlockingObservable chapterAwaiter = BlockingObservable.from(RepositoryManager.getInstance().getChapterRepository().getChapter(chapterId));
    MangaChapter chapter = (MangaChapter)chapterAwaiter.first();
    // One timestamp is shared by the recent entry, the favorite and the download info, so all
    // three carry the same last-read time.
    long readTime = System.currentTimeMillis();
    RecentManga m1 = new RecentManga();
    m1.setMangaId(manga.getId());
    m1.setSourceId(manga.getSource().getId());
    m1.setChapId(chapter.getId());
    m1.setMangaName(manga.getName());
    m1.setChapName(chapter.getTitle());
    m1.setThumbnailUrl(manga.getThumbnailUrl());
    m1.setReadTime(readTime);
    m1.setCurrentPage(currentPage);
    // Other callbacks look these rows up with the manga id as the key, not the chapter id.
    repository.store.save(m1);
    Favorite m2 = (Favorite)repository.store.findById(Integer.valueOf(mangaId), Favorite.class);
    // The favorite and download-info rows are updated only when a row already exists for this
    // manga; none is created.
    if(m2 != null) {
      m2.setLastRead(readTime);
      repository.store.save(m2);
    }

    MangaDownloadInfo m3 = (MangaDownloadInfo)repository.store.findById(Integer.valueOf(mangaId), MangaDownloadInfo.class);
    if(m3 != null) {
      m3.setLastRead(readTime);
      repository.store.save(m3);
    }

    s.onNext(m1);
    s.onCompleted();
  }

  RecordReadCallback(RecentMangaRepository repository, int mangaId, int chapterId, int currentPage) {
    this.repository = repository;
    this.mangaId = mangaId;
    this.chapterId = chapterId;
    this.currentPage = currentPage;
  }
}
