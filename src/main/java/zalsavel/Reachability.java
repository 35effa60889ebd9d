/*
 * Classifies the device's current connectivity as offline, wifi or mobile, using a context that
 * callers must first set in contextRef. getConnectionType does the work with ConnectivityManager
 * and returns 0, 1 or 2. getReachability maps that code to the ReachabilityStatus enum, whose
 * toString gives a short label. From Android M on, it asks about the active network first and then
 * scans all networks; before M it uses the older per-type lookups.
 */
package zalsavel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import java.lang.ref.WeakReference;

final public class Reachability {
    public enum ReachabilityStatus {
        Unknown("unknown"),
        NotReachable("offline"),
        Wifi("wifi"),
        Wwan("wwan");

        String label;

        ReachabilityStatus(String label) {
            this.label = label;
        }

        @Override
        final public String toString() {
            // Returns the label, so Wwan prints as 'wwan'.
            return label;
        }
    }

    public static WeakReference<Context> contextRef;

    public static String cachedValue;

    /**
     * @return 0 when offline, 1 for wifi, 2 for a mobile network
     */
    public static int getConnectionType() {
        // Throws a RuntimeException through getContext when no context is available.
        ConnectivityManager cm = (ConnectivityManager) Reachability.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Network[] networks = cm.getAllNetworks();

            // No network list at all counts as offline.
            if (networks == null) {
                return 0;
            }

            Network active = cm.getActiveNetwork();
            if (active != null) {
                NetworkInfo info = cm.getNetworkInfo(active);
                if (info.isConnected()) {
                    // An active network of any other type falls through to the scan below.
                    switch (info.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            return 1;

                        case ConnectivityManager.TYPE_MOBILE:
                        case ConnectivityManager.TYPE_MOBILE_MMS:
                        case ConnectivityManager.TYPE_MOBILE_SUPL:
                        case ConnectivityManager.TYPE_MOBILE_DUN:
                        case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        case ConnectivityManager.TYPE_WIMAX:
                            return 2;
                    }
                }
            }

            // The scan looks only for mobile types, so a connected wifi that is not the active
            // network still gives 0. For example, an active ethernet network plus a connected
            // cellular one returns 2.
            boolean isWwan = false;
            for (Network network : networks) {
                NetworkInfo info = cm.getNetworkInfo(network);
                if (info.isConnected()) {
                    switch (info.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                        case ConnectivityManager.TYPE_MOBILE_MMS:
                        case ConnectivityManager.TYPE_MOBILE_SUPL:
                        case ConnectivityManager.TYPE_MOBILE_DUN:
                        case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        case ConnectivityManager.TYPE_WIMAX:
                            isWwan = true;
                            break;
                    }
                }
            }

            return isWwan ? 2 : 0;

        } else {

            // Before M: first try the active network, then probe wifi and each mobile type by its
            // legacy constant.
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        return 1;

                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    case ConnectivityManager.TYPE_WIMAX:
                        return 2;
                }
            }

            // try each network type through the old api
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null && wifiInfo.isConnected()) {
                return 1;
            }

            // All of these mobile-like types, WiMAX included, count as 2.
            int[] mobiles = new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN, ConnectivityManager.TYPE_MOBILE_HIPRI, ConnectivityManager.TYPE_MOBILE_MMS, ConnectivityManager.TYPE_MOBILE_SUPL, ConnectivityManager.TYPE_WIMAX };
            for (int mobileType : mobiles) {
                NetworkInfo mobileInfo = cm.getNetworkInfo(mobileType);
                if (mobileInfo != null && mobileInfo.isConnected()) {
                    return 2;
                }
            }

            return 0;
        }
    }

    public static ReachabilityStatus getReachability() {
        switch (getConnectionType()) {
            case 0:
                return ReachabilityStatus.NotReachable;

            case 1:
                return ReachabilityStatus.Wifi;

            case 2:
                return ReachabilityStatus.Wwan;

            // getConnectionType returns only 0, 1 or 2, so the shown code never produces Unknown.
            default:
                return ReachabilityStatus.Unknown;
        }
    }

    private static Context getContext() {
        Context context = contextRef == null ? null : contextRef.get();
        // Covers both an unset reference and a context that has been collected.
        if (context == null) {
            throw new RuntimeException("applicationContext is null");
        }

        return context;
    }
}
