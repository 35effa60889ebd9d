/*
 * When subscribed, counts the edit-favorite cursor's rows per source name and emits one section
 * per source, in first-seen order and labelled with its name and count, then completes.
 */
package zalsavel;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.favorite.EditFavoriteDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import rx.Observable;
import rx.Subscriber;

public final class FavoriteSourceCountLoader implements Observable.OnSubscribe {

    private final Cursor cursor;

    private final EditFavoriteDialogFragment fragment;

    public FavoriteSourceCountLoader(EditFavoriteDialogFragment fragment, Cursor cursor) {
        this.cursor = cursor;
        this.fragment = fragment;
    }

    @Override
    public final void call(Object o) {
        final EditFavoriteDialogFragment fragment = this.fragment;
        final Cursor cursor = this.cursor;
        final Subscriber emitter = (Subscriber) o;

        // With no context or no subscriber left, it returns without emitting anything, not even
        // completion; past this point the cursor must be non-null.
        if (fragment.getContext() == null || emitter.isUnsubscribed()) return;
        List<SectionItem> sections = new ArrayList<>();
        final Map<String, Integer> sourceCount = new HashMap<>();
        final int nameIndex = cursor.getColumnIndex("sourceName");
        final int count = cursor.getCount();
        final List<String> sourceNames = new ArrayList<>();
        // Walks every row from the first; an empty cursor skips the loop, and an empty list is
        // emitted.
        for (boolean has = cursor.moveToFirst(); has; has = cursor.moveToNext()) {
            final String name = cursor.getString(nameIndex);
            if (!sourceCount.containsKey(name)) {
                sourceNames.add(name);
            }
            sourceCount.put(name, sourceCount.get(name) == null ? 1 : sourceCount.get(name) + 1);
        }
        for (String name : sourceNames) {
            final SectionItem section = new SectionItem();
            section.itemCount = sourceCount.get(name);
            // One row for a source picks the singular string and two or more pick the plural;
            // unlike the other source loader, no title is set.
            int resId = section.itemCount > 1 ? R.string.section_letter_many : R.string.section_letter_one;
            section.text = fragment.getContext().getString(resId, name, section.itemCount);

            sections.add(section);
        }

        emitter.onNext(sections);
        emitter.onCompleted();
    }
}
