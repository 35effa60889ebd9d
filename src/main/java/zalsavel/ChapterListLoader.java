/*
 * Splits a chapter cursor into header sections for the downloading-chapters list and emits them
 * once. Rows are scanned from the first. Each row whose column 4 is zero counts toward the leading
 * section, and the first row with a nonzero value adds a second section and ends the scan. A null
 * cursor emits null.
 */
package zalsavel;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingChapterFragment;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Subscriber;

final class ChapterListLoader implements Observable.OnSubscribe {
    private final DownloadingChapterFragment fragment;
    private final Cursor cursor;

    ChapterListLoader(DownloadingChapterFragment fragment, Cursor cursor) {
        this.fragment = fragment;
        this.cursor = cursor;
    }

    @Override
    public final void call(Object o) {
        DownloadingChapterFragment fragment = this.fragment;
        Cursor cursor = this.cursor;
        Subscriber subscriber = (Subscriber) o;

        if (cursor == null) {
            subscriber.onNext(null);
            subscriber.onCompleted();
            return;
        }

        List<SectionItem> sections = new ArrayList();
        // Its itemCount is raised by the loop below, and the section is kept only if the count
        // ends above zero.
        SectionItem section = new SectionItem(0, fragment.getString(R.string.section_all_chapters), 0);
        // Rows still downloading come first; the first finished row starts the "downloaded" section
        for (boolean moveToFirst = cursor.moveToFirst(); moveToFirst; moveToFirst = cursor.moveToNext()) {
            // Rows after the first nonzero one are never read, so the second section is not
            // counted here.
            if (cursor.getInt(4) != 0) {
                sections.add(new SectionItem(0, fragment.getString(R.string.section_chapters), 1));
                break;
            }
            section.itemCount++;
        }

        // Example: column 4 values 0,0,1,1 give the leading section with count 2 followed by the
        // second section. All zeros give only the leading section, a nonzero first row gives only
        // the second section, and an empty cursor gives an empty list.
        if (section.itemCount > 0) {
            sections.add(0, section);
        }

        // Emits and completes only while subscriber.isUnsubscribed() is false. Otherwise nothing is emitted.
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(sections);
            subscriber.onCompleted();
        }
    }
}
