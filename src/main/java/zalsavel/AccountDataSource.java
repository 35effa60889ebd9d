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

  Observable<Cursor> getDownloadingChapters(int mangaId);

  Observable<Collection<Integer>> getNewChapterIds(int mangaId);

  Observable<List<String>> reloadChapterPages(int chapterId, int sourceId);

  Observable<Integer> countChapters(int mangaId);

  Observable<Cursor> getDownloadChapterCursor(int mangaId);

  Observable<List<String>> getChapterPages(int chapterId, int sourceId);

  Observable<Cursor> getDownloadedChapterCursor(int mangaId, boolean ascending);

  Observable<Integer> getFirstChapterId(int mangaId);

  Observable<List<MangaChapter>> listChapters(int mangaId, boolean ascending);

  Observable<Boolean> deleteChapters(Collection<Integer> chapterIds);

  Observable<Boolean> markRead(Collection<Integer> chapterIds, boolean read);

  Observable<MangaChapter> getChapter(int chapterId);

  Observable<Cursor> getChapterCursor(int mangaId, boolean ascending);

  /**
   * Chapter ids are Long here, while every other method takes Integer ids.
   */
  Observable<Boolean> deleteTasks(Collection<Long> taskIds);

  Observable<Collection<Integer>> getFavoriteNewChapterIds(int mangaId);

  /**
   * Loads the manga's chapter list from the server when it was never loaded or is older than the
   * sync period (always when onlyWhenStale is false). Emits whether it was loaded; a failed load
   * emits false, so callers go on with the stored chapters.
   */
  Observable<Boolean> syncChapters(boolean onlyWhenStale, int mangaId);
}
