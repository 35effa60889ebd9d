/*
 * Static helpers only; check throws AssertionError whatever the JVM's assertion setting is.
 */
package zalsavel;

/**
 * Checks and clamps shared by the GL views, the textures and the position controller.
 */
public final class Assertions {
    private Assertions() {
    }

    public static void check(boolean condition) {
        if (!condition) {
            throw new AssertionError();
        }
    }

    /**
     * Limits value to [min, max]. For example, clamp(7, 0, 5) is 5.
     */
    public static int clamp(int value, int min, int max) {
        // max is tested first, so with min above max the result depends on the side: clamp(3, 5,
        // 1) is 1.
        if (value > max) {
            return max;
        }
        if (value < min) {
            return min;
        }
        return value;
    }

    public static float clamp(float value, float min, float max) {
        // A NaN value fails both comparisons and is returned unchanged.
        if (value > max) {
            return max;
        }
        if (value < min) {
            return min;
        }
        return value;
    }
}
