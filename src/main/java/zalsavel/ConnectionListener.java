package zalsavel;

/**
 * Listen for changes in connectivity.
 */
public interface ConnectionListener {
  /**
   * Neither callback passes network details, so implementations must query state themselves.
   */
  void onConnected();

  void onDisconnected();
}
