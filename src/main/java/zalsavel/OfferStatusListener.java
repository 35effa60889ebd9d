/*
 * Receives the start, a progress value and any error message from a provider refresh.
 */
package zalsavel;

public interface OfferStatusListener {
  void onStart2();

  void onProgress(int percent);

  void onError(String message);
}
