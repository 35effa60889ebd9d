/*
 * Builds a SlotMap from a cursor when subscribed, adding spacers after the row counts listed in
 * the selected collection, then emits the map and completes. A null cursor yields an empty map,
 * and an empty or null section list makes the whole cursor one section without a header.
 */
package zalsavel;

import android.database.Cursor;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import rx.Observable;
import rx.Subscriber;

final class SelectionLayoutTask implements Observable.OnSubscribe {
    private final Collection selected;
    private final Cursor cursor;
    private final List list;
    private final int columns;
    /**
     * This flag reaches fillSection as its useSpacers argument, so it turns spacers on or off
     * rather than headers.
     */
    private final boolean hasHeader;

    SelectionLayoutTask(Collection selected, Cursor cursor, List list, int columns, boolean hasHeader) {
        this.selected = selected;
        this.cursor = cursor;
        this.list = list;
        this.columns = columns;
        this.hasHeader = hasHeader;
    }

    @Override
    public final void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        // A subscriber that already left gets nothing emitted.
        if (subscriber.isUnsubscribed()) return;
        HashSet<Integer> spacers = new HashSet<Integer>();
        if (selected != null) {
            spacers.addAll(selected);
        }
        if (cursor == null) {
            subscriber.onNext(new SectionLayout.SlotMap(0));
            subscriber.onCompleted();
            return;
        }
        SectionLayout.SlotMap slots = new SectionLayout.SlotMap(cursor.getCount());
        if (list == null || list.isEmpty()) {
            SectionLayout.fillSection(slots, columns, -1, cursor.getCount(), 0, 0, false, hasHeader, spacers);
        } else {
            SectionLayout.fillSections(slots, cursor.getCount(), list, columns, hasHeader, spacers);
        }
        subscriber.onNext(slots);
        subscriber.onCompleted();
    }
}
