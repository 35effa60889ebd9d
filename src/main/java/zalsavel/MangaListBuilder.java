/*
 * Groups a manga cursor into section headers, choosing rank buckets, alphabet sections or
 * relative-time sections by sort value. Whatever grouping is used, the first header's text is then
 * rewritten to show the selected source's name with the cursor's total row count. A null or empty
 * cursor gives null, and an unknown sort value or an empty grouping falls back to one section
 * covering every row.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.repository.RepositoryManager;

import java.util.ArrayList;
import java.util.List;
import rx.observables.BlockingObservable;

public final class MangaListBuilder {

    static List<SectionItem> buildGroupedItems(Context context, Cursor cursor, int sortBy) {
        BlockingObservable awaiter;
        // Blocks the calling thread until the selected-source observable gives its first item;
        // this runs before the empty-cursor check, and BlockingObservable.first throws if the
        // source emits nothing.
        MangaSource source = (MangaSource) (awaiter = BlockingObservable.from(RepositoryManager.getInstance().getSourceRepository().getSelectedSource())).first();

        List<SectionItem> groupedList = null;
        if ((cursor != null) && (cursor.getCount() != 0)) {
            switch (sortBy) {
                case 0:
                    if ((cursor != null) && (cursor.getCount() != 0)) {
                        groupedList = new ArrayList<>();
                        int columnIndex = cursor.getColumnIndex("rank");
                        int count = cursor.getCount();
                        // Buckets by rank in thousands, the last bucket holding everything from 9k up
                        int[] sections = new int[10];
                        for (int i = 0; i < count; i++) {
                            cursor.moveToPosition(i);
                            // Integer division: rank 2500 goes to bucket 2, rank 999 goes to
                            // bucket 0, and rank 15000 gives 15, which is clamped to 9.
                            int index = cursor.getInt(columnIndex) / 1000;
                            int divided = Math.min(index, 9);
                            sections[divided]++;
                        }
                        for (int i = 0; i < 10; i++) {
                            if (sections[i] > 0) {
                                SectionItem si = new SectionItem();
                                si.itemCount = sections[i];
                                int resId = si.itemCount > 1 ? R.string.section_letter_many : R.string.section_letter_one;
                                // Bucket 0 is labelled 0 and the others get a k suffix, so bucket
                                // 2 with three rows gets the title 2k and the plural text.
                                si.text = context.getString(resId, i > 0 ? i + "k" : i + "", si.itemCount);
                                si.title = (i > 0 ? i + "k" : i + "");
                                groupedList.add(si);
                            }
                        }
                    }
                    break;
                case 1:
                    groupedList = CursorSectionBuilder.buildAlphabetSections(context, cursor, "name", 0);
                    break;
                case 2:
                    groupedList = CursorSectionBuilder.buildRelativeTimeSections(context, cursor, "time", false, false);
                    break;
            }

            if ((groupedList == null) || (groupedList.size() == 0)) {
                groupedList = new ArrayList<>();
                SectionItem section = new SectionItem();
                section.itemCount = cursor.getCount();
                groupedList.add(section);
            }

            // The plural form follows the first section's own count, while the number filled in is
            // the total row count.
            int resId = groupedList.get(0).itemCount > 1 ? R.string.section_letter_many : R.string.section_letter_one;
            groupedList.get(0).text = context.getString(resId, source.getSourceName(), cursor.getCount());

        }
        return groupedList;
    }
}
