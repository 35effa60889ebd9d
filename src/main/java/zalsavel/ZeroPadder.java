/*
 * Has a single static helper. For a width of zero or more, pad returns exactly width characters,
 * either padding on the left or keeping the rightmost characters, and it treats null as empty.
 */
package zalsavel;

/**
 * Fixed-width sort keys for names that are numbers, so "2" sorts before "10".
 */
public final class ZeroPadder {
    private ZeroPadder() {
    }

    /**
     * Returns value left-padded with padChar to exactly width characters; a longer value keeps its
     * last width characters, so callers can always cut the key off again at width.
     */
    public static String pad(String value, int width, char padChar) {
        if (value == null) {
            value = "";
        }
        if (value.length() >= width) {
            // For example, pad("12345", 3, '0') gives "345", and when the value is exactly width
            // long it comes back whole.
            return value.substring(value.length() - width);
        }
        StringBuilder sb = new StringBuilder(width);
        for (int i = value.length(); i < width; i++) {
            sb.append(padChar);
        }
        // For example, pad("7", 3, '0') builds "00" and then appends the value, giving "007".
        return sb.append(value).toString();
    }
}
