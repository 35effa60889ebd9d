/*
 * Checked exception with no message, separate from the java.util.concurrent class of the same
 * simple name.
 */
package zalsavel;

public final class TimeoutException extends Exception {
  public TimeoutException() {
  }
}
