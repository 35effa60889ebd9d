/*
 * The contract each offer wall implements for the earn-rocks screen. The screen attaches its
 * activity, registers the event listener, callback and load listener, checks isAvailable, calls
 * show, calls refresh to read the credited balance, and calls prepare when it goes away.
 */
package zalsavel;

import android.app.Activity;

/**
 * An offer wall (Tapjoy, Supersonic, NativeX, Adscend Media) as the earn-rocks screen uses it:
 * attached to the screen, asked whether it can be shown and to show itself; rocks earned through
 * it are credited by the server, and refresh() reads the new balance.
 */
public interface OfferWallProvider {
    void attach(Activity activity);

    /** Reads the rock balance again and reports what it grew by to the load listener and the callback. */
    void refresh();

    void setEventListener(OfferProviderListener listener);

    void setCallback(OfferCallback callback);

    void setLoadListener(OfferStatusListener listener);

    /** Key of the provider on the screen (its network's value). */
    String getName();

    void show();

    boolean isAvailable();

    /** Releases what the provider holds when the screen goes away. */
    void prepare();
}
