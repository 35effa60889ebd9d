/*
 * Turns a cursor into a list of SectionItem headers with per-section row counts, either by the
 * first letter of a text column or by a relative-time label of a time column. Both methods read
 * rows by position and return null for a null or empty cursor. Each header's text uses the one or
 * many pattern, chosen by its count.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class CursorSectionBuilder {
    public static ArrayList buildAlphabetSections(Context context, Cursor cursor, String columnName, int formatResId) {
        if ((cursor == null) || (cursor.getCount() == 0)) {
            return null;
        }
        ArrayList<SectionItem> sections = new ArrayList();
        // One counter per bucket: index 0 is '#', and indexes 1 to 26 are A to Z.
        int[] counts = new int["#ABCDEFGHIJKLMNOPQRSTUVWXYZ".length()];
        int col_idx = cursor.getColumnIndex(columnName);
        int cursor_size = cursor.getCount();
        int i = 0;
        // Rows are read in order; each letter takes the run of rows starting with it, 'Z' takes all remaining rows
        for (char c : "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray()) {
            while (i < cursor_size) {
                cursor.moveToPosition(i);
                String value = cursor.getString(col_idx);
                String str;
                // Null or empty values, and first characters outside '#' and A to Z such as
                // digits, fall into the '#' bucket.
                if (TextUtils.isEmpty(value))
                    str = "#";
                else
                    str = value.substring(0, 1).toUpperCase();
                if (!"#ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(str))
                    str = "#";
                if ((str.charAt(0) != c) && (c != 'Z'))
                    break;
                counts["#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(c)] += 1;
                i++;
            }
        }
        int m = 0;
        // Only buckets with at least one row become sections, in bucket order.
        while (m < counts.length) {
            if (counts[m] > 0) {
                SectionItem section = new SectionItem();
                section.itemCount = counts[m];
                // Letter buckets use the many or one pattern with the letter and the count. When
                // formatResId is positive, the '#' bucket is formatted with the cursor's total row
                // count. For example, with 5 rows of which 2 fall under '#', the text gets 5, not
                // 2.
                if (m > 0)
                    section.text = context.getString(section.itemCount > 1 ? R.string.section_letter_many : R.string.section_letter_one,
                            "" + "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(m), Integer.valueOf(section.itemCount));
                else if (formatResId > 0)
                    section.text = context.getString(formatResId, Integer.valueOf(cursor.getCount()));
                else
                    section.text = context.getString(R.string.section_letter_one, "#", Integer.valueOf(section.itemCount));
                // The title is the bucket's single character.
                section.title = m > 0 ? "" + "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(m) : "#";
                sections.add(section);
            }
            m++;
        }
        return sections;
    }

    public static ArrayList buildRelativeTimeSections(Context context, Cursor cursor, String columnName, boolean elapsedSinceNow, boolean toSeconds) {
        if ((cursor == null) || (cursor.getCount() == 0))
            return null;
        int count = cursor.getCount();
        int columnIndex = cursor.getColumnIndex(columnName);
        ArrayList<String> labels = new ArrayList();
        HashMap<String, Integer> labelCounts = new HashMap();
        // now is read once, so every row is measured against the same instant.
        long now = System.currentTimeMillis();
        for (int k = 0; k < count; k++) {
            cursor.moveToPosition(k);
            long time = cursor.getLong(columnIndex);
            // With both flags set, a stored millisecond time 90,000 ms before now reaches the
            // formatter as 90.
            if (elapsedSinceNow)
                time = now - time;
            if (toSeconds)
                time /= 1000L;
            String label = RelativeTimeFormatter.formatRelativeTimeShort(context, time);
            // Equal labels are merged even when their rows are not adjacent, and labels keep
            // first-seen order. For example, labels a, b, a give a section a with 2 rows followed
            // by b with 1.
            if (labels.contains(label))
                labelCounts.put(label, Integer.valueOf(labelCounts.get(label).intValue() + 1));
            else {
                labels.add(label);
                labelCounts.put(label, Integer.valueOf(1));
            }
        }
        ArrayList<SectionItem> sections = new ArrayList();
        for (int m = 0; m < labels.size(); m++) {
            // These sections get a count and text but no title.
            SectionItem section = new SectionItem();
            section.itemCount = labelCounts.get(labels.get(m)).intValue();
            section.text = context.getString(section.itemCount > 1 ? R.string.section_letter_many : R.string.section_letter_one, labels.get(m),
                    Integer.valueOf(section.itemCount));
            sections.add(section);
        }
        return sections;
    }
}
