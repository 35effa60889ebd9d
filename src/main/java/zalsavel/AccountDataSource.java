package zalsavel;

import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.model.MangaChapter;

import java.util.Collection;
import java.util.List;
import rx.Observable;

/**
 * Queries for chapters, pages, manga rows and downloads. Every result is delivered through an
 * Observable rather than returned directly.
 */
public interface AccountDataSource {

  Observable<Cursor> loadChapterCursor(int chapterId);

  Observable<Collection<Integer>> loadChapterIds(int mangaId);

  Observable<List<String>> loadPageUrls(int chapterId, int gender);

  Observable<Integer> countChapters(int mangaId);

  Observable<Cursor> loadMangaCursor(int mangaId);

  Observable<List<String>> loadTagNames(int mangaId, final int maxLength);

  Observable<Cursor> loadDownloadCursor(int mangaId, boolean showNsfw);

  Observable<Integer> countPages(int chapterId);

  Observable<List<MangaChapter>> loadChapters(int mangaId, boolean readAsc);

  Observable<Boolean> isAnyDownloaded(Collection<Integer> chapterIds);

  Observable<Boolean> areAllDownloaded(Collection<Integer> chapterIds, boolean deleteFiles);

  Observable<MangaChapter> loadChapter(int chapterId);

  Observable<Cursor> loadChapterRows(int mangaId, boolean readAsc);

  /**
   * Chapter ids are Long here, while every other method takes Integer ids.
   */
  Observable<Boolean> deleteChapters(Collection<Long> chapterIds);

  Observable<Collection<Integer>> loadPageIds(int chapterId);
}
