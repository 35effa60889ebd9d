/*
 * Orders RecentManga entries by read time, oldest first, through one shared stateless instance.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.model.RecentManga;

import java.util.Comparator;

final class ReadTimeComparator implements Comparator {
  private static final ReadTimeComparator INSTANCE = new ReadTimeComparator();

  private ReadTimeComparator() {
  }

  public static ReadTimeComparator getInstance() {
    return INSTANCE;
  }

  @Override
  public final int compare(Object left, Object right) {
    RecentManga first = (RecentManga)left;
    RecentManga next = (RecentManga)right;
    Long t1 = Long.valueOf(first.getReadTime());
    Long t2 = Long.valueOf(next.getReadTime());
    // Long.compareTo gives only the sign of the order and never a difference, so large times
    // cannot overflow. For times 100 and 200 the result is negative, so 100 sorts first.
    return t1.compareTo(t2);
  }
}
