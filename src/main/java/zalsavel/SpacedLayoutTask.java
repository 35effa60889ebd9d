/*
 * Builds a SlotMap from a cursor when subscribed, placing spacers at row gaps drawn between
 * minSpacing and maxSpacing, then emits it and completes. Sections are filled in order, each with
 * its own header. A null cursor gives an empty map, and an empty section list gives one headerless
 * run over the whole cursor.
 */
package zalsavel;

import android.database.Cursor;

import java.util.List;
import rx.Observable;
import rx.Subscriber;

final class SpacedLayoutTask implements Observable.OnSubscribe {
    private final Cursor cursor;
    private final List list;
    private final int columns;
    /**
     * Passed as useSpacers, so it turns spacer slots on or off.
     */
    private final boolean hasHeader;
    private final int minSpacing;
    private final int maxSpacing;
    private final int maxGroupSize;

    SpacedLayoutTask(Cursor cursor, List list, int columns, boolean hasHeader, int minSpacing, int maxSpacing, int maxGroupSize) {
        this.cursor = cursor;
        this.list = list;
        this.columns = columns;
        this.hasHeader = hasHeader;
        this.minSpacing = minSpacing;
        this.maxSpacing = maxSpacing;
        this.maxGroupSize = maxGroupSize;
    }

    @Override
    public final void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        if (subscriber.isUnsubscribed()) return;
        if (cursor == null) {
            subscriber.onNext(new SectionLayout.SlotMap(0));
            subscriber.onCompleted();
            return;
        }
        SectionLayout.SlotMap slots = new SectionLayout.SlotMap(cursor.getCount());
        if (list == null || list.isEmpty()) {
            SectionLayout.fillSpacedSection(slots, columns, -1, cursor.getCount(), 0, 0, false, hasHeader, minSpacing, maxSpacing, maxGroupSize);
        } else {
            int itemIndex = 0;
            int slotIndex = 0;
            SectionItem last = (SectionItem)list.get(list.size() - 1);
            // The last section takes whatever rows the earlier ones leave: with 50 rows and
            // earlier counts of 10 and 15, it ends with 25. This writes into the shared
            // SectionItem.
            last.itemCount = cursor.getCount();
            for (int i = 0; i < list.size(); i++) {
                SectionItem sectionItem = (SectionItem)list.get(i);
                if (sectionItem != last) {
                    last.itemCount -= sectionItem.itemCount;
                }
                // Don't fill in empty sections unless they are custom
                if (sectionItem.custom || sectionItem.itemCount > 0) {
                    // slotIndex carries across sections so positions stay contiguous, while
                    // itemIndex is the cursor row where this section starts.
                    slotIndex = SectionLayout.fillSpacedSection(slots, columns, i, sectionItem.itemCount, slotIndex, itemIndex, true, hasHeader, minSpacing, maxSpacing, maxGroupSize);
                }
                itemIndex += sectionItem.itemCount;
            }
        }
        subscriber.onNext(slots);
        subscriber.onCompleted();
    }
}
