/*
 * Hands out request indices one at a time, starting at a chosen index and spreading outward in
 * both directions. Each index it returns is marked in a claim table so it is never returned twice.
 * claimNext returns -1 once every slot is claimed.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.downloads.DownloadTask;

public class BaseAllocator implements Allocator {
    protected boolean[] claimed;
    protected int claimedCount;
    protected DownloadTask task;
    protected int requestCount;
    protected int counter;
    protected int offset;
    protected int batchIndex;
    protected int start;

    public BaseAllocator(DownloadTask aTask, int aBatchIndex, int aClaimedCount) {
        this.task = aTask;
        this.requestCount = this.task.getRequests().size();
        this.batchIndex = aBatchIndex;
        // The third constructor argument becomes the starting index, while claimedCount starts at
        // zero; start must lie in 0..requestCount-1 to index the table.
        this.start = aClaimedCount;
        this.counter = 0;
        this.offset = 0;
        initClaims();
    }

    private void initClaims() {
        this.claimed = new boolean[this.requestCount];
        for (int i = 0; i < this.requestCount; i++) {
            this.claimed[i] = false;
        }
    }

    @Override
    public final synchronized void incrementCounter() {
        this.counter++;
    }

    protected final boolean isFull() {
        return this.claimedCount == this.requestCount;
    }

    @Override
    public synchronized int claimNext() {
        if (isFull()) {
            return -1;
        }
        // Probes offsets 0, 1, -1, 2, -2 around start: with start 2 and five requests, successive
        // calls yield 2, 3, 1, 4, 0.
        while (this.claimed[this.start + this.offset]) {
            this.offset = nextOffset();
        }
        this.claimed[this.start + this.offset] = true;
        this.claimedCount++;
        return this.start + this.offset;
    }

    /**
     * Moves offset to the next value in the 0, 1, -1, 2, -2 order, then folds it back into the
     * table.
     */
    protected final int nextOffset() {
        if (this.offset == 0) {
            this.offset = 1;
        } else if (this.offset > 0) {
            this.offset = -this.offset;
        } else if (this.offset < 0) {
            this.offset = 1 - this.offset;
        }
        this.offset = wrapIndex(this.offset);
        return this.offset;
    }

    private int wrapIndex(int aOffset) {
        int wrappedOffset = 0;
        int location = this.start + aOffset;
        if (location >= 0 && location < this.requestCount) {
            wrappedOffset = aOffset;
        } else if (location < 0) {
            // Below zero the offset moves to the positive side: start 0, offset -1 becomes 2.
            wrappedOffset = 1 - aOffset;
        } else if (location >= this.requestCount) {
            // Past the end the sign flips: start 4 of five, offset 1 becomes -1.
            wrappedOffset = -aOffset;
        }
        return wrappedOffset;
    }

    @Override
    public synchronized void setStart(int aStart) {
        this.start = aStart;
        this.offset = 0;
    }

    @Override
    public int mapIndex(int index) {
        return -1;
    }
}
