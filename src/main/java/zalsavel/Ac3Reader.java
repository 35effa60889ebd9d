/*
 * Cuts a byte stream into frames and hands them to a TrackOutput. consume runs a three-state
 * machine: scan for the sync bytes 0x0B 0x77, collect an 8-byte header that may span calls, then
 * forward the rest of the frame and emit one sample's metadata. The format and sample rate are
 * taken from the first header only. state, bytesRead and foundSync persist between calls, so input
 * may be split at any byte; reset restarts the sync search but keeps format and timeUs.
 */
package zalsavel;

final class Ac3Reader extends ElementaryStreamReader {
    private static final int STATE_FINDING_SYNC = 0;

    private static final int STATE_READING_HEADER = 1;

    private static final int STATE_READING_SAMPLE = 2;

    private final ParsableBitArray headerBits;

    private final ParsableByteArray headerBuffer;

    private int state;
    /**
     * Bytes of the current frame taken so far, header included; it starts at 2 once the sync word
     * is found and must reach frameSize before a sample is emitted.
     */
    private int bytesRead;

    /**
     * Whether the last scanned byte was 0x0B, carried across calls so a sync word split between
     * two buffers is still matched.
     */
    private boolean foundSync;

    private Format format;
    private long frameDurationUs;
    private int frameSize;
    private int sampleRate;

    /**
     * Timestamp of the next sample: set from the PES time at a packet start, otherwise advanced by
     * frameDurationUs after each frame.
     */
    private long timeUs;

    public Ac3Reader(TrackOutput output) {
        super(output);
        state = STATE_FINDING_SYNC;
        headerBits = new ParsableBitArray(new byte[8]);
        // headerBuffer is built over headerBits.data; the header is written through
        // headerBuffer.data and read back through headerBits.
        headerBuffer = new ParsableByteArray(headerBits.data);
    }

    @Override
    public void reset() {
        state = STATE_FINDING_SYNC;
        bytesRead = 0;
        foundSync = false;
    }

    @Override
    public void seek() {
    }

    @Override
    public void consume(ParsableByteArray data, long pesTimeUs, boolean isNextPesPacketStart) {
        if (isNextPesPacketStart) {
            timeUs = pesTimeUs;
        }
        while (data.limit - data.position > 0) {
            switch (state) {
                case STATE_FINDING_SYNC:
                    if (skipToNextSync(data)) {
                        state = STATE_READING_HEADER;
                        // The scan consumed the two sync bytes, so they are written back as the
                        // first header bytes and bytesRead starts at 2.
                        headerBuffer.data[0] = 0x0B;
                        headerBuffer.data[1] = 0x77;
                        bytesRead = 2;
                    }
                    break;
                case STATE_READING_HEADER:
                    byte[] dataArray = headerBuffer.data;
                    // Takes only what is needed to reach 8 header bytes; e.g. with 2 stored and 4
                    // available it copies 4 and waits for 2 more in a later call.
                    int bytesToRead = Math.min(data.limit - data.position,
                            8 - bytesRead);
                    System.arraycopy(data.data, data.position, dataArray, bytesRead, bytesToRead);
                    data.position += bytesToRead;
                    bytesRead += bytesToRead;
                    if (bytesRead == 8) {
                        // Rewind the header bits to the start
                        headerBits.byteOffset = 0;
                        headerBits.bitOffset = 0;
                        headerBits.assertValidOffset();
                        frameSize = Ac3Util.getAc3SyncframeSize(headerBits);
                        // Format and sampleRate are derived once, from the first frame's header;
                        // later frames reuse them.
                        if (format == null) {
                            headerBits.byteOffset = 0;
                            headerBits.bitOffset = 0;
                            headerBits.assertValidOffset();
                            format = Ac3Util.parseFormat(headerBits);
                            output.format(format);
                            sampleRate = Ac3Util.getSampleRate(frameSize, format.sampleRate);
                        }

                        // The long multiply keeps frameSize * 8000 from overflowing int; e.g.
                        // frameSize 1536 and sampleRate 48000 give 1536 * 8000 / 48000 = 256.
                        frameDurationUs = (int) (frameSize * 8000L / sampleRate);

                        if (headerBuffer.limit < 0) {
                            throw new IllegalArgumentException();
                        }
                        // The header bytes were copied rather than forwarded, so the buffer is
                        // rewound and they are sent first; the rest of the frame follows in
                        // STATE_READING_SAMPLE.
                        headerBuffer.position = 0;
                        output.sampleData(headerBuffer, 8);
                        state = STATE_READING_SAMPLE;
                    }
                    break;
                case STATE_READING_SAMPLE:
                    // frameSize includes the 8 header bytes already counted in bytesRead; e.g.
                    // frameSize 100 leaves 92 body bytes, which may arrive over several calls.
                    int remainingBytes = Math.min(data.limit - data.position, frameSize - bytesRead);
                    output.sampleData(data, remainingBytes);
                    bytesRead += remainingBytes;
                    if (bytesRead == frameSize) {
                        // One sample of frameSize bytes is committed at timeUs with flags 1; the
                        // next frame then needs a fresh sync word.
                        output.sampleMetadata(timeUs, 1,
                                frameSize, 0, null);
                        timeUs += frameDurationUs;
                        state = STATE_FINDING_SYNC;
                    }
                    break;
            }
        }
    }

    // Scans forward for the sync word 0x0B 0x77.
    private boolean skipToNextSync(ParsableByteArray data) {
        // Consumes bytes until 0x0B is followed by 0x77, returning true with position just past
        // the 0x77, or false with the buffer used up. A 0x0B in second place restarts the match,
        // so in 0B 0B 77 the word is found at the third byte.
        while (true) {
            if (data.limit - data.position > 0) {
                if (!foundSync) {
                    foundSync = ((data.data[data.position++] & 0xFF) == 0x0B);
                    continue;
                }
                int secondByte = data.data[data.position++] & 0xFF;
                if (secondByte == 0x77) {
                    foundSync = false;
                    return true;
                }
                foundSync = (secondByte == 0x0B);
            } else {
                return false;
            }
        }
    }

}
