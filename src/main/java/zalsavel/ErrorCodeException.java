/*
 * Checked exception that pairs a message, and optionally a cause, with an integer code that
 * subclasses can set and getCode returns.
 */
package zalsavel;

public class ErrorCodeException extends Exception {
  protected int code;

  public ErrorCodeException(int code, String message) {
    super(message);
    this.code = code;
  }

  public ErrorCodeException(int code, String message, Throwable cause) {
    super(message, cause);
    this.code = code;
  }

  public final int getCode() {
    return code;
  }
}
