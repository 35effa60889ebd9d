/*
 * Orders MangaSource objects by lastSelected, largest first, through one shared stateless
 * instance.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;

import java.util.Comparator;

final class LastSelectedComparator implements Comparator {
    private static final LastSelectedComparator INSTANCE = new LastSelectedComparator();

    @Override
    public int compare(Object obj, Object obj2) {
        // Compares the second argument against the first to reverse the order. With values 5 and
        // 9, the source with 9 comes first.
        return Long.valueOf(((MangaSource) obj2).getLastSelected())
                .compareTo(Long.valueOf(((MangaSource) obj).getLastSelected()));
    }

    private LastSelectedComparator() {
    }

    public static LastSelectedComparator getInstance() {
        return INSTANCE;
    }
}
