/*
 * Checked exception carrying a numeric API error code and a message, through ErrorCodeException.
 */
package zalsavel;

public final class ApiException extends ErrorCodeException {
  public ApiException(int errorCode, String detailMessage) {
    super(errorCode, detailMessage);
  }
}
