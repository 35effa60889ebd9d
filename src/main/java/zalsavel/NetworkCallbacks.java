/*
 * Contract for querying connectivity and network info, attaching a thread, handling intents and
 * reporting the last update time.
 */
package zalsavel;

import android.content.Intent;
import android.net.NetworkInfo;

public interface NetworkCallbacks {

    boolean isConnected();

    void attachThread(Thread thread);

    boolean isNetworkAvailable();

    NetworkInfo getNetworkInfo();

    void handleIntent(Intent intent);

    long getLastUpdateTime();
}
