/*
 * Callback that receives either a loaded AdQueue or an error signal.
 */
package zalsavel;

public interface AdLoadListener {
    void onAdsLoaded(AdQueue queue);

    void onError();
}
