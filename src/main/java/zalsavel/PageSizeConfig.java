/*
 * Computes page sizes for the grid and list screens. Each size is accepted only when four
 * preference reads are positive and in the ratio 1:2:4:8, and otherwise falls back to a fixed size
 * (20 for grid, 10 for list).
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;

public final class PageSizeConfig {
    public static int getGridPageSize() {
        String prefixKey = "";
        int key1 = App.getInstance().component.getPreferences().getInt(prefixKey, 20);
        int key2 = App.getInstance().component.getPreferences().getInt(prefixKey, 40);
        int key3 = App.getInstance().component.getPreferences().getInt(prefixKey, 80);
        int key4 = App.getInstance().component.getPreferences().getInt(prefixKey, 160);

        // A non-positive first value is rejected before the ratio check.
        if (key1 <= 0) {
            return 20;
        }

        // With their defaults 20, 40, 80 and 160, the reads pass because 20*2=40, 20*4=80 and
        // 20*8=160, so 20 is returned; the int products wrap on overflow for very large values.
        if (key1 * 2 == key2 &&
                key1 * 4 == key3 &&
                key1 * 8 == key4) {
            return key1;
        }

        return 20;
    }

    public static int getListPageSize() {
        String prefixKey = "";
        int key1 = App.getInstance().component.getPreferences().getInt(prefixKey, 10);
        int key2 = App.getInstance().component.getPreferences().getInt(prefixKey, 20);
        int key3 = App.getInstance().component.getPreferences().getInt(prefixKey, 40);
        int key4 = App.getInstance().component.getPreferences().getInt(prefixKey, 80);

        // The defaults 10, 20, 40 and 80 pass the same 1:2:4:8 check below and give 10.
        if (key1 <= 0) {
            return 10;
        }

        if (key1 * 2 == key2 &&
                key1 * 4 == key3 &&
                key1 * 8 == key4) {
            return key1;
        }

        return 10;
    }
}
