/*
 * Checked exception that carries only a detail message.
 */
package zalsavel;

public final class ConfigException extends Exception {
  public ConfigException(String detailMessage) {
    super(detailMessage);
  }
}
