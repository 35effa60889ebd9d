/*
 * The two outcomes of one offer request: a loaded Offer, or no offer, with no further detail.
 */
package zalsavel;

/**
 * Result of an Adscend Media mobile-video offer request (OfferFetchTask), on the handler's thread.
 */
public interface VideoOfferCallback {
    void onOfferLoaded(Offer offer);

    void onOfferUnavailable();
}
