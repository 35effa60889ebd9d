/*
 * IOException that keeps the wrapped exception in its own private field; only the detail message
 * is passed to the superclass.
 */
package zalsavel;

import java.io.IOException;

public final class WrappedIOException extends IOException {
  private Exception cause;

  public WrappedIOException(String detailMessage, Exception cause) {
    super(detailMessage);
    this.cause = cause;
  }
}
