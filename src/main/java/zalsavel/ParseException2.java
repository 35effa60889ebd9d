/*
 * Checked exception with no message; its type alone signals the failure.
 */
package zalsavel;

public final class ParseException2 extends Exception {
  public ParseException2() {
  }
}
