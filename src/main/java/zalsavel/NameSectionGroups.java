package zalsavel;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

/**
 * Presets for cursors with a name column. They give alphabetical sections by name with the
 * all-names '#' text, or last-read sections from last_read as elapsed seconds.
 */
public final class NameSectionGroups {
    static List<SectionItem> alphabetSectionsByName(Context context, Cursor c) {
        return CursorSectionBuilder.buildAlphabetSections(context, c, "name", R.string.section_all_names);
    }

    static List<SectionItem> sectionsByLastRead(Context context, Cursor c) {
        return CursorSectionBuilder.buildRelativeTimeSections(context, c, "last_read", true, true);
    }
}
