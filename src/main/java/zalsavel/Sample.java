/*
 * Immutable record of one sample: key-frame flag, size and data array, stored by reference as
 * passed.
 */
package zalsavel;

public final class Sample {
    public final boolean keyFrame;
    public final int size;
    public final byte[] data;

    public Sample(boolean keyFrame, int size, byte[] data) {
        this.keyFrame = keyFrame;
        this.size = size;
        this.data = data;
    }
}
