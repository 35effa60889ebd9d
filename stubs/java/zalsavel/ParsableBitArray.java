// Stand-in for ExoPlayer (not served; the app has renamed copies of some of its classes in zalsavel): a byte array read bit by bit.
package zalsavel;

public final class ParsableBitArray {
    public byte[] data;
    public int byteOffset;
    public int bitOffset;

    public ParsableBitArray(byte[] data) {
        this.data = data;
    }

    /** Reads the next numBits bits (at most 32), most significant first. */
    public int readBits(int numBits) {
        int value = 0;
        for (int i = 0; i < numBits; i++) {
            int bit = (data[byteOffset] >> (7 - bitOffset)) & 1;
            value = (value << 1) | bit;
            if (++bitOffset == 8) {
                bitOffset = 0;
                byteOffset++;
            }
        }
        assertValidOffset();
        return value;
    }

    public void skipBits(int numBits) {
        byteOffset += (bitOffset + numBits) / 8;
        bitOffset = (bitOffset + numBits) % 8;
        assertValidOffset();
    }

    /** The offset must lie inside the data, or at its very end. */
    public void assertValidOffset() {
        if (byteOffset < 0 || bitOffset < 0 || bitOffset >= 8
                || byteOffset > data.length || (byteOffset == data.length && bitOffset != 0)) {
            throw new IllegalStateException("Invalid offset " + byteOffset + "." + bitOffset);
        }
    }
}
