/*
 * Observable source that turns the chapter cursor into section headers for the
 * edit-downloading-chapter dialog. ChapterCursorConsumer creates one per cursor. On subscribe it
 * counts the leading rows whose column 4 is zero into an all-chapters header, and at the first
 * nonzero row it appends a chapters header. It then emits the list once and completes.
 */
package zalsavel;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingChapterDialogFragment;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Subscriber;

final class DownloadChapterListBuilder implements Observable.OnSubscribe {
    private final EditDownloadingChapterDialogFragment fragment;
    private final Cursor cursor;

    @Override
    public final void call(Object o) {
        EditDownloadingChapterDialogFragment fragment = this.fragment;
        Cursor cursor = this.cursor;
        Subscriber subscriber = (Subscriber) o;
        if (!subscriber.isUnsubscribed()) {
            // A null cursor emits a null list rather than an empty one, so subscribers must accept
            // null.
            if (cursor == null) {
                subscriber.onNext(null);
                subscriber.onCompleted();
            } else {
                List<SectionItem> list = new ArrayList<>();
                SectionItem allHeader = new SectionItem(0, fragment.getString(R.string.section_all_chapters));
                boolean moveToFirst = cursor.moveToFirst();
                // Example: column 4 values 0, 0, 1, 0 give itemCount 2 and the list [all chapters,
                // chapters]. If every row is 0, only the all-chapters header is emitted. An empty
                // cursor emits an empty list.
                while (moveToFirst) {
                    if (cursor.getInt(4) != 0) {
                        list.add(new SectionItem(0, fragment.getString(R.string.section_chapters)));
                        break;
                    }
                    allHeader.itemCount++;
                    moveToFirst = cursor.moveToNext();
                }
                if (allHeader.itemCount > 0) {
                    list.add(0, allHeader);
                }
                // Checked again because the subscriber may have unsubscribed during the scan.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(list);
                    subscriber.onCompleted();
                }
            }
        }
    }

    DownloadChapterListBuilder(EditDownloadingChapterDialogFragment fragment, Cursor cursor) {
        this.fragment = fragment;
        this.cursor = cursor;
    }
}
