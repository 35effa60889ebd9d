/*
 * Checked exception that carries only a detail message.
 */
package zalsavel;

public final class ServiceException extends Exception {
  public ServiceException(String detailMessage) {
    super(detailMessage);
  }
}
