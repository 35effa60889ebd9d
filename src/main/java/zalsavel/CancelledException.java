/*
 * Checked exception with no message; its type alone signals the failure.
 */
package zalsavel;

public final class CancelledException extends Exception {
  public CancelledException() {
  }
}
