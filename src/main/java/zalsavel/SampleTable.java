/*
 * Holds per-sample offsets, sizes, timestamps and flags as parallel arrays, where index i of each
 * array describes sample i.
 */
package zalsavel;

final class SampleTable {
    public final long[] offsets;

    public final int[] sizes;

    public final long[] timestampsUs;

    public final int[] flags;

    public final int length;

    SampleTable(long[] offsets, int[] sizes, long[] timestampsUs, int[] flags) {
        // All four arrays must have the same length or IllegalArgumentException is thrown; e.g. 3
        // offsets with 2 sizes fails.
        if (!(sizes.length == timestampsUs.length)) {
            throw new IllegalArgumentException();
        }

        if (!(offsets.length == timestampsUs.length)) {
            throw new IllegalArgumentException();
        }

        if (!(flags.length == timestampsUs.length)) {
            throw new IllegalArgumentException();
        }

        this.offsets = offsets;
        this.sizes = sizes;
        this.timestampsUs = timestampsUs;
        this.flags = flags;
        this.length = offsets.length;
    }
}
