/*
 * Receives the outcome of one offer list request: either onOffers with the HTTP response code, the
 * offers that were kept and the total before filtering, or onError.
 */
package zalsavel;

import com.adscendmedia.sdk.rest.model.Offer;

import java.util.List;

/**
 * Result of an Adscend Media offer list request (OffersFetcher), on the handler's thread.
 */
public interface OffersCallback {
    /** responseCode 204 gives an empty list; total counts the offers before video offers were left out. */
    void onOffers(int responseCode, List<Offer> offers, int total);

    void onError();
}
