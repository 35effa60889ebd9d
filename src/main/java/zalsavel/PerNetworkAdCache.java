/*
 * Implements AdPool with one bounded FIFO queue of fresh ads per network slot and one bounded FIFO
 * queue of shown ads. put and peek move fresh ads in and out, recycleAd and take do the same for
 * shown ads, and clear empties both. Every removal that does not hand an ad out calls onReset on
 * it, whether the ad overflowed, expired or was cleared.
 */
package zalsavel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The ad pool of a NativeAdHandler. Fresh ads wait in one queue per network slot (the slot index
 * is the ad's type), each holding at most that network's limit; peek hands them out in network
 * order, the first network first. Ads that have been shown come back through recycleAd and are
 * handed out again by take. Expired ads are reset and dropped wherever they are met.
 */
public final class PerNetworkAdCache implements AdPool {

    private final ArrayList<LinkedList<CachedAd>> freshAds;
    private final int[] limits;
    private final LinkedList<CachedAd> shownAds = new LinkedList<>();
    private final int shownLimit;

    public PerNetworkAdCache(int[] networkIds, int[] networkLimits) {
        freshAds = new ArrayList<>(networkIds.length);
        limits = new int[networkIds.length];
        int total = 0;
        for (int i = 0; i < networkIds.length; i++) {
            freshAds.add(new LinkedList<CachedAd>());
            // Every limit is at least 1, and a missing or non-positive entry becomes 1. For
            // example, three ids with limits {2, 0} give {2, 1, 1}.
            limits[i] = i < networkLimits.length ? Math.max(networkLimits[i], 1) : 1;
            total += limits[i];
        }
        // Shown ads are capped at the sum of the fresh limits, which is 4 in that example.
        shownLimit = Math.max(total, 1);
    }

    /**
     * Removes and returns the first fresh ad that has not expired, or null.
     */
    @Override
    public final CachedAd peek() {
        for (LinkedList<CachedAd> queue : freshAds) {
            CachedAd ad = pollValid(queue);
            if (ad != null) {
                return ad;
            }
        }
        return null;
    }

    /**
     * The number of fresh ads.
     */
    @Override
    public final int size() {
        // Expired ads still waiting are counted too, since they are dropped only when a poll
        // reaches them.
        int size = 0;
        for (LinkedList<CachedAd> queue : freshAds) {
            size += queue.size();
        }
        return size;
    }

    @Override
    public final void clear() {
        for (LinkedList<CachedAd> queue : freshAds) {
            for (CachedAd ad : queue) {
                ad.onReset();
            }
            queue.clear();
        }
        for (CachedAd ad : shownAds) {
            ad.onReset();
        }
        shownAds.clear();
    }

    /**
     * Adds a freshly loaded ad to its network's queue; the oldest one goes when the queue is full.
     * An ad of an unknown slot is reset.
     */
    @Override
    public final void put(CachedAd ad) {
        int slot = ad.getType();
        if (slot < 0 || slot >= freshAds.size()) {
            ad.onReset();
            return;
        }
        LinkedList<CachedAd> queue = freshAds.get(slot);
        queue.addLast(ad);
        while (queue.size() > limits[slot]) {
            // Overflow evicts from the head, so the queue keeps the newest ads.
            queue.removeFirst().onReset();
        }
    }

    /**
     * Removes and returns the ad shown longest ago that has not expired, or null.
     */
    @Override
    public final CachedAd take() {
        return pollValid(shownAds);
    }

    @Override
    public final void recycleAd(CachedAd ad) {
        // An ad already in the shown queue is not added twice, and null is ignored.
        if (ad == null || shownAds.contains(ad)) {
            return;
        }
        if (ad.isExpired()) {
            ad.onReset();
            return;
        }
        shownAds.addLast(ad);
        // Shown ads beyond the cap are reset from the head, so the oldest shown ad goes first.
        while (shownAds.size() > shownLimit) {
            shownAds.removeFirst().onReset();
        }
    }

    private static CachedAd pollValid(LinkedList<CachedAd> queue) {
        for (Iterator<CachedAd> it = queue.iterator(); it.hasNext(); ) {
            CachedAd ad = it.next();
            // Each ad is removed before the check. An expired ad is reset and the search goes on,
            // so every expired ad ahead of the returned one is gone afterwards.
            it.remove();
            if (!ad.isExpired()) {
                return ad;
            }
            ad.onReset();
        }
        return null;
    }
}
