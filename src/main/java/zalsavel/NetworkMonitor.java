/*
 * Turns Android connectivity callbacks into NetworkEventDispatcher calls. One static instance is
 * registered with the ConnectivityManager by register and removed by unregister. While registered,
 * a network becoming available dispatches connected, a lost network dispatches disconnected, and
 * capability or link-property changes dispatch a network change.
 */
package zalsavel;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

/**
 * NetworkMonitor is used to hook into the connectivity manager and dispatch network events.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class NetworkMonitor extends ConnectivityManager.NetworkCallback {
  /**
   * The registered callback, or null when not registered; register and unregister test it so
   * repeated calls do nothing.
   */
  private static NetworkMonitor instance = null;

  /**
   * Hook into the connectivity manager if it has not already been done.
   */
  public static void register() {
    if(instance == null) {
      instance = new NetworkMonitor();

      final ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext()
          .getSystemService(Context.CONNECTIVITY_SERVICE);
      // No criteria are added beyond the builder's defaults.
      final NetworkRequest requestBuilder = new NetworkRequest.Builder().build();

      connectivityManager.registerNetworkCallback(requestBuilder, instance);
    }
  }

  /**
   * Unhook from the connectivity manager if it was previously hooked.
   */
  public static void unregister() {
    if(instance != null) {
      final ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext()
          .getSystemService(Context.CONNECTIVITY_SERVICE);

      connectivityManager.unregisterNetworkCallback(instance);
      // Clearing it lets a later register create and register a fresh callback.
      instance = null;
    }
  }

  @Override
  public final void onAvailable(Network network) {
    NetworkEventDispatcher.dispatchConnected();
  }

  @Override
  public final void onLost(Network network) {
    NetworkEventDispatcher.dispatchDisconnected();
  }

  @Override
  public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
    NetworkEventDispatcher.dispatchNetworkChange();
  }

  /**
   * Shares the network-change event with capability changes, so receivers cannot tell which
   * changed.
   */
  @Override
  public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
    NetworkEventDispatcher.dispatchNetworkChange();
  }
}
