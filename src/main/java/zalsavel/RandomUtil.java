/*
 * Draws integers in an inclusive range from one shared fixed-seed generator, and computes page
 * counts.
 */
package zalsavel;

import java.util.Random;

public final class RandomUtil {
    private static Random r = new Random(1000);

    /**
     * An index of 0 reseeds to the same fixed seed, so draws made before any spacer exists restart
     * one repeatable sequence.
     */
    public static int randomSeeded(int index, int min, int max) {
        if (index == 0) {
            r = new Random(1000);
        }
        return Math.abs(r.nextInt()) % (max - min + 1) + min;
    }

    public static int randomInRange(int min, int max) {
        return Math.abs(r.nextInt()) % (max - min + 1) + min;
    }

    public static int getPageCount(int dataCount) throws Throwable {
        int divisor;
        try {
            divisor = (Integer) ((Class) CharDecoder.decode(new char[]{})).getMethod("", null).invoke(null, null);
        } catch (Throwable e) {
            throw e.getCause();
        }
        // Rounds up with a floor of one page: 25 items over a divisor of 10 give 3.
        return (int)Math.max(1, Math.ceil((float)dataCount / divisor));
    }
}
