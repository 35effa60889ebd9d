/*
 * Declares three no-argument callbacks, one each for load, failure and close.
 */
package zalsavel;

public interface AdStateListener {
    void onAdLoaded();
    void onAdFailed();
    void onAdClosed();
}
