/*
 * Checked exception with no message; its type alone signals the failure.
 */
package zalsavel;

public final class AuthException extends Exception {
  public AuthException() {
  }
}
