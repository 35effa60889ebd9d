/*
 * Observable source that splits a downloading-chapter cursor into section headers. Leading rows
 * with a nonzero num_downloading are counted under an all-chapters header built with third
 * argument 0. The first row with zero adds a chapters header built with 1. The list is emitted
 * once and then completes, unless the subscriber has left.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Subscriber;

public final class DownloadingChapterListBuilder implements Observable.OnSubscribe {
    private final Context context;
    private final Cursor cursor;

    @Override
    public final void call(Object o) {
        Context context = this.context;
        Cursor cursor = this.cursor;
        Subscriber subscriber = (Subscriber) o;
        List<SectionItem> list = new ArrayList<>();
        SectionItem allHeader = new SectionItem(0, context.getString(R.string.section_all_chapters), 0);
        // The cursor is used directly here with no null check, so callers must pass a non-null
        // cursor.
        int columnIndex = cursor.getColumnIndex("num_downloading");
        boolean moveToFirst = cursor.moveToFirst();
        while (moveToFirst) {
            // Example: num_downloading values 2, 1, 0 give itemCount 2 and the list [all chapters,
            // chapters]. With no zero row, only the all-chapters header is emitted. An empty
            // cursor emits an empty list.
            if (cursor.getInt(columnIndex) == 0) {
                list.add(new SectionItem(0, context.getString(R.string.section_chapters), 1));
                break;
            }
            allHeader.itemCount++;
            moveToFirst = cursor.moveToNext();
        }
        if (allHeader.itemCount > 0) {
            list.add(0, allHeader);
        }
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(list);
            subscriber.onCompleted();
        }
    }

    public DownloadingChapterListBuilder(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }
}
