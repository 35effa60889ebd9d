/*
 * Presets for CursorSectionBuilder on manga cursors. They give alphabetical sections by manga_name
 * or author with the all-manga text on the '#' section, or last-read sections from last_read
 * measured as elapsed seconds.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

public final class MangaSectionGroups {
    static List<SectionItem> alphabetSectionsByMangaName(Context context, Cursor c) {
        return CursorSectionBuilder.buildAlphabetSections(context, c, "manga_name", R.string.section_all_manga);
    }

    static List<SectionItem> alphabetSectionsByAuthor(Context context, Cursor c) {
        return CursorSectionBuilder.buildAlphabetSections(context, c, "author", R.string.section_all_manga);
    }

    static List<SectionItem> sectionsByLastRead(Context context, Cursor c) {
        return CursorSectionBuilder.buildRelativeTimeSections(context, c, "last_read", true, true);
    }
}
