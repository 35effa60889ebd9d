/*
 * Rounds the base-2 logarithm down by repeated halving, without calling a floating-point log.
 */
package zalsavel;

/**
 * Integer logarithm used to pick bitmap sample sizes.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * The base-2 logarithm rounded down; e.g. 5.0 gives 2, 1.0 gives 0, and anything below 1
     * gives 0 too.
     */
    public static int log2(float value) {
        int result = 0;
        // Each halving adds one; for example, 8.0 goes to 4 (1), 2 (2) and 1 (3), giving 3. NaN
        // fails the test and gives 0.
        while (value >= 2f) {
            value /= 2f;
            result++;
        }
        return result;
    }
}
