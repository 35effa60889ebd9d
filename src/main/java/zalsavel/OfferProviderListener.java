/*
 * Callback pair that a provider uses to report it is ready, or that it failed with an error
 * message.
 */
package zalsavel;

public interface OfferProviderListener {
  void onOfferReady(OfferProvider provider);

  void onOfferFailed(OfferProvider provider, String error);
}
