package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaChapter;

final class GetChapterTask implements Observable.ActionCallback {

	private final ChapterRepositoryImpl repository;
    private final int chapterId;

	GetChapterTask(ChapterRepositoryImpl repository, int chapterId) {
        this.repository = repository;
        this.chapterId = chapterId;
        return;
    }

	@Override
	public final void accept(Object subscriber) {
        ((Subscriber) subscriber).onNext(this.repository.database.findById(Integer.valueOf(this.chapterId), MangaChapter.class));
        ((Subscriber) subscriber).onCompleted();
    }
}
