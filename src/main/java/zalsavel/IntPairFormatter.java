/*
 * Functional contract that formats two int values into a String.
 */
package zalsavel;

public interface IntPairFormatter {
    String format(int a, int b);
}
