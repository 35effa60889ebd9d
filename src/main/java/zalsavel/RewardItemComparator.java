/*
 * A single stateless comparator that casts both arguments to RewardItem and passes them to the
 * activity's offer comparison. Comparing any other type throws ClassCastException.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.earn_rocks.EarnMoreRocksActivity;

import java.util.Comparator;

public final class RewardItemComparator implements Comparator {
    private static final RewardItemComparator INSTANCE = new RewardItemComparator();

    private RewardItemComparator() {
    }

    public static RewardItemComparator getInstance() {
        return INSTANCE;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return EarnMoreRocksActivity.compareOffers((RewardItem) obj, (RewardItem) obj2);
    }
}
