// Stand-in for ExoPlayer (not served; the app has renamed copies of some of its classes in zalsavel): receives the format and the samples of
// one track.
package zalsavel;

public interface TrackOutput {
    void format(Format format);

    /** Consumes the next length bytes of data, advancing its position. */
    void sampleData(ParsableByteArray data, int length);

    void sampleMetadata(long timeUs, int flags, int size, int offset, byte[] encryptionKey);
}
