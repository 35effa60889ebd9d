// Stand-in for ExoPlayer (not served; the app has renamed copies of some of its classes in zalsavel): reads one elementary stream out of PES
// packets and writes its samples to a track output.
package zalsavel;

public abstract class ElementaryStreamReader {
    protected final TrackOutput output;

    protected ElementaryStreamReader(TrackOutput output) {
        this.output = output;
    }

    /** Forgets any partly read data; nothing to forget by default. */
    public void reset() {
    }

    /** Called when the stream is sought. */
    public abstract void seek();

    /** Consumes the payload of a PES packet, or a part of it. */
    public abstract void consume(ParsableByteArray data, long pesTimeUs, boolean isNextPesPacketStart);

    /** Called when a PES packet ends; nothing to do by default. */
    public void packetFinished() {
    }
}
