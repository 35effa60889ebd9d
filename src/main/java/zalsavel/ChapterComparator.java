/*
 * Wraps the chapter ordering in a reusable Comparator so MangaChapter lists can be sorted with the
 * standard collection sorts.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaChapter;

import java.util.Comparator;

/**
 * Stateless singleton whose ordering is exactly MangaRepositoryImpl.compareByOrder.
 */
final class ChapterComparator implements Comparator<MangaChapter> {

    public static ChapterComparator getInstance() {
        return INSTANCE;
    }

    /**
     * Created once when the class loads, and the class has no fields, so this one shared instance
     * serves every caller.
     */
    private static final ChapterComparator INSTANCE = new ChapterComparator();

    @Override
    public int compare(MangaChapter chapter1, MangaChapter chapter2) {
        return MangaRepositoryImpl.compareByOrder(chapter1, chapter2);
    }

    private ChapterComparator() {
    }
}
