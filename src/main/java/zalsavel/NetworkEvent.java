package zalsavel;

/**
 * Events that describe the current network status.
 */
public enum NetworkEvent {
    /**
     * The comments on CONNECTED and DISCONNECTED describe the state each constant names.
     */
    CONNECTED, // Network connecting
    DISCONNECTED, // Network disconnected
    NETWORK_CHANGE // Network in place but with different properties.
}
