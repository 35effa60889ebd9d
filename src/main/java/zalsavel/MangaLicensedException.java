/*
 * Checked exception with no message or cause.
 */
package zalsavel;

/**
 * The API answered a manga info request with code 104: the manga is licensed and may not be shown.
 */
public final class MangaLicensedException extends Exception {
  public MangaLicensedException() {
  }
}
