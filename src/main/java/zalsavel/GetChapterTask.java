/*
 * Emits whatever the repository's local store returns from findById for chapterId as a single
 * item, then completes. There is no catch here, so lookup exceptions are not turned into onError
 * by this task.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import rx.Observable;
import rx.Subscriber;

final class GetChapterTask implements Observable.OnSubscribe {

	private final ChapterRepositoryImpl repository;
    private final int chapterId;

	GetChapterTask(ChapterRepositoryImpl repository, int chapterId) {
        this.repository = repository;
        this.chapterId = chapterId;
        return;
    }

	@Override
	public final void call(Object subscriber) {
        ((Subscriber) subscriber).onNext(this.repository.database.findById(Integer.valueOf(this.chapterId), MangaChapter.class));
        ((Subscriber) subscriber).onCompleted();
    }
}
