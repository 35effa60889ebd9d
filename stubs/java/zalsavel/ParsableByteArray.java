// Stand-in for ExoPlayer (not served; the app has renamed copies of some of its classes in zalsavel): a byte array read from a position up to
// a limit.
package zalsavel;

public final class ParsableByteArray {
    public byte[] data;
    public int position;
    public int limit;

    public ParsableByteArray(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }
}
