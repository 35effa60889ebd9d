/*
 * Copies a SparseArray's values into a new ArrayList in ascending key order, because valueAt walks
 * the array's sorted keys.
 */
package zalsavel;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Helpers for android.util.SparseArray.
 */
public final class SparseArrayUtils {

    private SparseArrayUtils() {
    }

    /**
     * The values of the array in key order (an empty list for null).
     */
    public static <T> ArrayList<T> toList(SparseArray<T> array) {
        // The list is created with the array's exact size, so filling it never has to grow it; a
        // null array gives capacity 0.
        ArrayList<T> list = new ArrayList<>(array == null ? 0 : array.size());
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                list.add(array.valueAt(i));
            }
        }
        return list;
    }
}
