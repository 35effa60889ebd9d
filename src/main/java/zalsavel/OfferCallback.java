/*
 * The callback interface of an offer wall: failure and closing name the OfferProvider involved,
 * and crediting passes the balance read afterwards.
 */
package zalsavel;

/**
 * Events of an offer wall once the user opens it.
 */
public interface OfferCallback {
    void onOfferOpened();

    /** The wall could not be shown. */
    void onOfferFailed(OfferProvider provider);

    void onOfferClosed(OfferProvider provider);

    /** The rock balance read after the wall (refresh). */
    void onCredited(int amount);
}
