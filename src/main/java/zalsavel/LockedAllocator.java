/*
 * Spiral index allocator with the base-class search, but claimNext and setStart lock a private
 * object instead of the instance. mapIndex returns its argument unchanged.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.downloads.DownloadTask;

public final class LockedAllocator extends BaseAllocator {
    private Object lock = new Object();

    public LockedAllocator(DownloadTask task, int batchIndex, int claimedCount) {
        super(task, batchIndex, claimedCount);
    }

    @Override
    public final int mapIndex(int offset) {
        return offset;
    }

    @Override
    public final int claimNext() {
        int result = -1;
        // Uses the private lock, so this search does not wait on the inherited incrementCounter,
        // which still locks the instance.
        synchronized (this.lock) {
            if (isFull()) {
                return -1;
            }
            while (this.claimed[this.start + this.offset]) {
                this.offset = nextOffset();
            }
            this.claimed[this.start + this.offset] = true;
            this.claimedCount++;
            result = this.start + this.offset;
            return result;
        }
    }

    @Override
    public final void setStart(int start) {
        synchronized (this.lock) {
            this.start = start;
            this.offset = 0;
        }
    }
}
