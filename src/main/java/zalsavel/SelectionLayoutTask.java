package zalsavel;

import android.database.Cursor;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

final class SelectionLayoutTask implements Observable.ActionCallback {
    private final Collection selected;
    private final Cursor cursor;
    private final List list;
    private final int columns;
    private final boolean hasHeader;

    SelectionLayoutTask(Collection selected, Cursor cursor, List list, int columns, boolean hasHeader) {
        this.selected = selected;
        this.cursor = cursor;
        this.list = list;
        this.columns = columns;
        this.hasHeader = hasHeader;
    }

    @Override
    public final void accept(Object o) {
        Subscriber subscriber = (Subscriber) o;
        if (subscriber.state.disposed) return;
        HashSet<Integer> spacers = new HashSet<Integer>();
        if (selected != null) {
            spacers.addAll(selected);
        }
        if (cursor == null) {
            subscriber.onNext(new SectionLayout.SlotMap(0));
            subscriber.onComplete();
            return;
        }
        SectionLayout.SlotMap slots = new SectionLayout.SlotMap(cursor.getCount());
        if (list == null || list.isEmpty()) {
            SectionLayout.fillSection(slots, columns, -1, cursor.getCount(), 0, 0, false, hasHeader, spacers);
        } else {
            SectionLayout.fillSections(slots, cursor.getCount(), list, columns, hasHeader, spacers);
        }
        subscriber.onNext(slots);
        subscriber.onComplete();
    }
}
