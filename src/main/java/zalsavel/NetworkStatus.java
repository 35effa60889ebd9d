/*
 * Answers connection questions from the active NetworkInfo, which each call fetches again so
 * nothing is cached. isConnected gives a plain yes or no, while getConnectionState adds the
 * Wi-Fi-only and roaming checks in a fixed order.
 */
package zalsavel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalsavel.mangarock.android.app.App;

/**
 * The device's network state as the app sees it.
 * <p>
 * getConnectionState answers {@link #STATE_OK} when the network may be used,
 * {@link #STATE_NO_CONNECTION} without a connected network, {@link #STATE_WIFI_ONLY} when the
 * user allows downloads on Wi-Fi only and the network is not Wi-Fi (checked only when
 * checkWifiOnly is set), and {@link #STATE_ROAMING} on a roaming mobile network (checked only
 * when checkRoaming is set).
 */
public final class NetworkStatus {

    public static final int STATE_OK = 1;

    public static final int STATE_NO_CONNECTION = 2;

    public static final int STATE_WIFI_ONLY = 3;

    public static final int STATE_ROAMING = 4;

    private NetworkStatus() {
    }

    /**
     * The active network, or null when there is none (or it cannot be read).
     */
    public static NetworkInfo getActiveNetworkInfo() {
        // Any exception here is reported as null, the same as having no network.
        try {
            ConnectivityManager manager = (ConnectivityManager) App.getInstance().component.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager != null ? manager.getActiveNetworkInfo() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getConnectionState(boolean checkWifiOnly, boolean checkRoaming) {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return STATE_NO_CONNECTION;
        }
        // Any type other than TYPE_WIFI, ethernet included, counts as not Wi-Fi here.
        boolean wifi = info.getType() == ConnectivityManager.TYPE_WIFI;
        // The Wi-Fi-only check comes before roaming, so a roaming mobile network with the
        // Wi-Fi-only preference on gives STATE_WIFI_ONLY. With (true, true) and the preference
        // off, the same network gives STATE_ROAMING.
        if (checkWifiOnly && !wifi && AppPreferences.isDownloadWithWifiOnly()) {
            return STATE_WIFI_ONLY;
        }
        // Roaming is never reported on Wi-Fi.
        if (checkRoaming && !wifi && info.isRoaming()) {
            return STATE_ROAMING;
        }
        return STATE_OK;
    }
}
