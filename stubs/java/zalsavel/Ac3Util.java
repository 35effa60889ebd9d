// Stand-in for ExoPlayer (not served; the app has renamed copies of some of its classes in zalsavel): reads AC-3 sync frame headers (ATSC A/52).
// The bit array must be at the start of a sync frame (its 0x0B77 sync word).
package zalsavel;

public final class Ac3Util {
    private static final int[] SAMPLE_RATES = {48000, 44100, 32000};
    private static final int[] BITRATES_KBPS = {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320,
            384, 448, 512, 576, 640};
    /** Channels of each audio coding mode (acmod), without the LFE channel. */
    private static final int[] CHANNEL_COUNTS = {2, 1, 2, 3, 3, 4, 4, 5};
    private static final int SAMPLES_PER_FRAME = 1536;

    private Ac3Util() {
    }

    /** The size in bytes of the sync frame. */
    public static int getAc3SyncframeSize(ParsableBitArray header) {
        header.skipBits(32); // syncword, crc1
        int fscod = header.readBits(2);
        int frmsizecod = header.readBits(6);
        if (fscod >= SAMPLE_RATES.length || frmsizecod / 2 >= BITRATES_KBPS.length) {
            throw new IllegalArgumentException("Invalid AC-3 header: fscod " + fscod + ", frmsizecod " + frmsizecod);
        }
        int bitsPerSecond = BITRATES_KBPS[frmsizecod / 2] * 1000;
        // 16-bit words per frame: 1536 samples at the bit rate, plus one word for odd codes at 44.1 kHz.
        int words = (int) ((long) bitsPerSecond * SAMPLES_PER_FRAME / SAMPLE_RATES[fscod] / 16);
        if (fscod == 1) {
            words += frmsizecod & 1;
        }
        return words * 2;
    }

    /** The audio format the sync frame header describes. */
    public static Format parseFormat(ParsableBitArray header) {
        header.skipBits(32); // syncword, crc1
        int fscod = header.readBits(2);
        header.skipBits(6 + 5 + 3); // frmsizecod, bsid, bsmod
        int acmod = header.readBits(3);
        if ((acmod & 0x01) != 0 && acmod != 1) {
            header.skipBits(2); // cmixlev
        }
        if ((acmod & 0x04) != 0) {
            header.skipBits(2); // surmixlev
        }
        if (acmod == 2) {
            header.skipBits(2); // dsurmod
        }
        int lfeon = header.readBits(1);
        if (fscod >= SAMPLE_RATES.length) {
            throw new IllegalArgumentException("Invalid AC-3 sample rate code " + fscod);
        }
        return new Format("audio/ac3", Format.NO_VALUE, -1L, Format.NO_VALUE, Format.NO_VALUE, -1f,
                CHANNEL_COUNTS[acmod] + lfeon, SAMPLE_RATES[fscod], null);
    }

    /**
     * The bit rate, in kbit/s, of sync frames of frameSize bytes at sampleRate: a frame holds
     * 1536 samples.
     */
    public static int getSampleRate(int frameSize, int sampleRate) {
        return (int) ((long) frameSize * 8 * sampleRate / SAMPLES_PER_FRAME / 1000);
    }
}
