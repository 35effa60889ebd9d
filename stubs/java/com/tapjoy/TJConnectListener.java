// Stand-in for the Tapjoy SDK (not served): told how connecting ended.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
