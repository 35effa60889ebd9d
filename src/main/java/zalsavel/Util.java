/*
 * Static helper class that cannot be instantiated.
 */
package zalsavel;

/**
 * Helpers of the media extractor code (Track and its readers).
 */
public final class Util {

    private Util() {
    }

    /**
     * The integer whose big-endian bytes are the string's (at most four) characters, as atom and
     * track types are written in media files: "vide" is 0x76696465.
     */
    public static int getIntegerCodeForString(String string) {
        int length = string.length();
        // Four bytes fill the 32-bit result.
        if (length > 4) {
            throw new IllegalArgumentException("more than four characters: " + string);
        }
        int result = 0;
        for (int i = 0; i < length; i++) {
            result <<= 8;
            // Each character contributes only its low byte, and shorter strings fill the low
            // bytes, so "ab" gives 0x6162.
            result |= string.charAt(i) & 0xFF;
        }
        return result;
    }
}
