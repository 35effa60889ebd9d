/*
 * URL scheme names; toString returns the lowercase text, "http" or "https".
 */
package zalsavel;

public enum Scheme {
  HTTP("http"),
  HTTPS("https");
  private String value;

  Scheme(String value) {
    this.value = value;
  }

  @Override
  public final String toString() {
    return value;
  }
}
