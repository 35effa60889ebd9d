/*
 * Maps the active network from ConnectivityManager to a ReachabilityStatus string in one static
 * call, keeping no state.
 */
package zalsavel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The connectivity a Supersonic session records, read through the given context, in Reachability's
 * labels: "wifi", "wwan" for any other connected network, "offline" when none is connected.
 */
public final class ConnectivityUtils {

    private ConnectivityUtils() {
    }

    public static String getConnectivity(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager is treated like a missing network, so the result is offline rather
        // than a NullPointerException.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but isn't connected, for example one still connecting, also counts
        // as offline.
        if (info == null || !info.isConnected()) {
            return Reachability.ReachabilityStatus.NotReachable.toString();
        }
        return (info.getType() == ConnectivityManager.TYPE_WIFI ? Reachability.ReachabilityStatus.Wifi
                : Reachability.ReachabilityStatus.Wwan).toString();
    }
}
