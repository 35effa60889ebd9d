/*
 * Fills a cursor with one row per item, builds the spaced layout in two columns and collects the
 * positions of spacer slots. It checks fixed spacing, a capped first group, ads turned off and a
 * random spacing of 2 to 3 rows.
 */
package zalsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Where the catalog's native ad rows (spacers) go: the adapter hands the spacing settings in. */
@RunWith(RobolectricTestRunner.class)
public class SectionLayoutTest {

    private static List<Integer> adRows(int items, boolean ads, int minRows, int maxRows, int firstCap) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        for (int i = 0; i < items; i++) cursor.addRow(new Object[]{i});
        SectionLayout.SlotMap slots = SectionLayout.buildSpacedLayoutTask(cursor, null, 2, ads, minRows, maxRows, firstCap)
                .toBlocking().first();
        List<Integer> spacers = new ArrayList<>();
        for (int i = 0; i < slots.size(); i++) {
            if (slots.valueAt(i).type == SectionLayout.TYPE_SPACER) spacers.add(slots.keyAt(i));
        }
        // Every item keeps a slot and each spacer adds one, so 10 items and 2 spacers give 12
        // slots. With a cap of 1, the first spacer follows items 0 and 1 at slot 2, and the next
        // one follows four more items at slot 7.
        assertEquals(items + spacers.size(), slots.size());
        assertEquals(spacers.size(), slots.spacerCount);
        return spacers;
    }

    @Test
    public void adRowsFollowTheSpacingWithTheFirstGroupCapped() {
        // two columns, 5 rows: an ad after every 2 rows, never after the last row
        assertEquals(Arrays.asList(4, 9), adRows(10, true, 2, 2, -1));
        // the first ad comes after at most 1 row, the next ones every 2 rows again
        assertEquals(Arrays.asList(2, 7), adRows(10, true, 2, 2, 1));
        // With ads off, no spacer is placed whatever the spacing and cap.
        assertEquals(Collections.emptyList(), adRows(10, false, 2, 2, 1));

        // a random spacing stays within its bounds and is the same on every layout
        List<Integer> spaced = adRows(60, true, 2, 3, -1);
        assertEquals(spaced, adRows(60, true, 2, 3, -1));
        // Rows are counted from the slots between spacers: starting from -1, a spacer at 4 gives
        // (4 - (-1) - 1) / 2 = 2 rows.
        int previous = -1;
        for (int position : spaced) {
            int rows = (position - previous - 1) / 2;
            assertTrue(spaced.toString(), rows >= 2 && rows <= 3);
            previous = position;
        }
    }
}
