package zalsavel;

import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

final class LastReadChapterTask implements Observable.ActionCallback {
    private final ChapterRepositoryImpl db;
    private final int mangaId;

    LastReadChapterTask(ChapterRepositoryImpl ChapterRepositoryImpl, int i) {
        db = ChapterRepositoryImpl;
        mangaId = i;
    }

    @Override
    public final void call(Object obj) {
        ChapterRepositoryImpl ChapterRepositoryImpl = db;
        int integer = mangaId;
        Subscriber subscriber = (Subscriber) obj;
        Awaiter cursorAwaiter = Awaiter.create(Observable.create(new MangaLoadTask(ChapterRepositoryImpl, integer, true)));
        Cursor cursor = (Cursor) cursorAwaiter.await(cursorAwaiter.source.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));
        int columnIndex = cursor.getColumnIndex("");
        Awaiter recentAwaiter = Awaiter.create(RepositoryManager.getInstance().getRecentRepository().getRecentManga(integer));
        RecentManga recentManga = (RecentManga) recentAwaiter.await(recentAwaiter.source.lift(new TakeOperator(1)).lift(SingleOperator.Holder.INSTANCE));
        if (recentManga != null) {
            int chapId = recentManga.getChapId();
            for (boolean moveToFirst = cursor.moveToFirst(); moveToFirst; moveToFirst = cursor.moveToNext()) {
                if (cursor.getInt(columnIndex) == chapId) {
                    subscriber.onNext(Integer.valueOf(chapId));
                    subscriber.onCompleted();
                    cursor.close();
                    return;
                }
            }
        }
        cursor.moveToFirst();
        subscriber.onNext(Integer.valueOf(cursor.getInt(columnIndex)));
        subscriber.onCompleted();
        cursor.close();
    }
}
