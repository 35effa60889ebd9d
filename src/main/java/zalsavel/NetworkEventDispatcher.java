/*
 * Static registry that passes network events on to ConnectionListener objects.
 */
package zalsavel;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands the network events NetworkMonitor receives to the registered connection listeners.
 */
public final class NetworkEventDispatcher {
    /**
     * Copy-on-write, so dispatch iterates a snapshot: listeners may add or remove themselves
     * inside a callback without error. Adding the same listener twice stores it once.
     */
    private static final Set<ConnectionListener> listeners = new CopyOnWriteArraySet<>();

    public static void addListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    public static void dispatchConnected() {
        dispatch(NetworkEvent.CONNECTED);
    }

    public static void dispatchDisconnected() {
        dispatch(NetworkEvent.DISCONNECTED);
    }

    public static void dispatchNetworkChange() {
        dispatch(NetworkEvent.NETWORK_CHANGE);
    }

    private static void dispatch(NetworkEvent event) {
        for (ConnectionListener listener : listeners) {
            // Only DISCONNECTED leads to onDisconnected; CONNECTED and NETWORK_CHANGE both call
            // onConnected.
            if (event == NetworkEvent.DISCONNECTED) {
                listener.onDisconnected();
            } else {
                listener.onConnected();
            }
        }
    }
}
