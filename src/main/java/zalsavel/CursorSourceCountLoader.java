/*
 * Builds the favorites section headers from a cursor when subscribed, emitting one list and then
 * completing. With source grouping on, it counts rows per source name and makes one section per
 * source, in the order sources first appear; otherwise it delegates to a name, author or last-read
 * grouping chosen by the favorites sort preference. The emitted list is null when grouping by
 * source with a null or empty cursor, or when the sort value is outside 0 to 2.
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

public final class CursorSourceCountLoader implements Observable.OnSubscribe {

    private final Cursor cursor;

    private final Context context;

    public CursorSourceCountLoader(Context context, Cursor cursor) {
        this.cursor = cursor;
        this.context = context;
    }

    @Override
    public final void call(Object o) {
        final Cursor cursor = this.cursor;
        Subscriber emitter = (Subscriber) o;

        List<SectionItem> sections = null;
        if (MangaListPreferences.isFavoritesGroupedBySources()) {
            if ((cursor != null) && (cursor.getCount() != 0)) {
                sections = new ArrayList<>();
                List<String> sourceNames = new ArrayList<>();
                List<String> sourceAbbrs = new ArrayList<>();
                Map<String, Integer> sourceCount = new HashMap<>();
                int nameIndex = cursor.getColumnIndex("sourceName");
                int abbrIndex = cursor.getColumnIndex("abbr");
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    String name = cursor.getString(nameIndex);
                    // sourceNames and sourceAbbrs grow together, so index i in both refers to the
                    // same source, and the abbreviation kept is the one on that source's first
                    // row.
                    if (!sourceNames.contains(name)) {
                        sourceNames.add(name);
                        sourceAbbrs.add(cursor.getString(abbrIndex));
                    }
                    // Tallies rows per name; for example, rows A, B, A give A=2 and B=1.
                    sourceCount.put(name, sourceCount.get(name) == null ? 1 : sourceCount.get(name) + 1);
                }
                for (int i = 0; i < sourceNames.size(); i++) {
                    String name = sourceNames.get(i);
                    String abbr = sourceAbbrs.get(i);
                    SectionItem section = new SectionItem();
                    section.itemCount = sourceCount.get(name);
                    // Picks the plural string when more than one row shares the source, so the
                    // A=2, B=1 example gives a many-form header for A and a one-form header for B.
                    int resId = section.itemCount > 1 ? R.string.section_letter_many : R.string.section_letter_one;
                    section.text = context.getString(resId, name, section.itemCount);
                    section.title = abbr;
                    sections.add(section);
                }
            }
        } else {
            switch (MangaListPreferences.getFavoritesSortBy()) {
                case 0:
                    sections = MangaSectionGroups.alphabetSectionsByMangaName(context, cursor);
                    break;
                case 1:
                    sections = MangaSectionGroups.alphabetSectionsByAuthor(context, cursor);
                    break;
                case 2:
                    sections = MangaSectionGroups.sectionsByLastRead(context, cursor);
                    break;
            }
        }

        emitter.onNext(sections);
        emitter.onCompleted();
    }
}
