/*
 * Builds the section headers for the downloaded-manga list from a cursor and emits them once. The
 * grouping follows stored preferences, checked in order: group by source, then sort by latest
 * read, otherwise alphabetical by the name column. A null or empty cursor emits null.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import rx.Observable;
import rx.Subscriber;

public final class CursorSourceLoader implements Observable.OnSubscribe {
    private final Cursor cursor;
    private final Context context;

    public CursorSourceLoader(Cursor cursor, Context context) {
        this.cursor = cursor;
        this.context = context;
    }

    @Override
    public final void call(Object o) {
        Cursor cursor = this.cursor;
        Context context = this.context;
        Subscriber subscriber = (Subscriber) o;

        List<SectionItem> list;
        if (cursor == null || cursor.getCount() == 0) {
            list = null;
        } else if (AppPreferences.isDownloadedGroupBySources()) {
            if (cursor == null || cursor.getCount() == 0) {
                list = null;
            } else {
                list = new ArrayList();
                List<String> sources = new ArrayList();
                Map<String, Integer> sourceItemMap = new HashMap();

                // Each row is counted under its sourceName. sources keeps first-seen order, so
                // rows from sources A, B, A give a section for A with 2 and then one for B with 1.
                int sourceNameIndex = cursor.getColumnIndex("sourceName");
                int count = cursor.getCount();
                for (int ii = 0; ii < count; ++ii) {
                    cursor.moveToPosition(ii);
                    String sourceName = cursor.getString(sourceNameIndex);

                    if (!sources.contains(sourceName)) {
                        sources.add(sourceName);
                    }

                    sourceItemMap.put(sourceName, sourceItemMap.get(sourceName) == null ? 1 : sourceItemMap.get(sourceName) + 1);
                }

                // Only the count and text are set on these sections. The text uses the one pattern
                // for a single row and the many pattern otherwise.
                for (String sourceName : sources) {
                    SectionItem section = new SectionItem();
                    section.itemCount = sourceItemMap.get(sourceName);
                    int sectionTextRes = section.itemCount > 1 ? R.string.section_letter_many : R.string.section_letter_one;
                    section.text = context.getString(sectionTextRes, sourceName, Integer.valueOf(section.itemCount));
                    list.add(section);
                }
            }
        } else if (AppPreferences.isDownloadedSortByLatestRead()) {
            // Last-read sections treat the last_read column as a millisecond time and group rows
            // by elapsed seconds. The alphabetical sections use the name column, with the
            // all-names text on the '#' section.
            list = NameSectionGroups.sectionsByLastRead(context, cursor);
        } else {
            list = NameSectionGroups.alphabetSectionsByName(context, cursor);
        }

        // Emits and completes without checking subscriber.isUnsubscribed().
        subscriber.onNext(list);
        subscriber.onCompleted();
    }
}
