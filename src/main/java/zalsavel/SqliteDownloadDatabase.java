/*
 * Implements NetworkCallbacks on top of a Context. Network queries look only at
 * ConnectivityManager's active network, threads are started at once, broadcasts stay inside this
 * package, and time is the system wall clock.
 */
package zalsavel;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The system as the download code sees it: the clock, the active network, starting worker
 * threads and sending broadcasts. Download tasks and the service ask it instead of the system
 * directly.
 */
public final class SqliteDownloadDatabase implements NetworkCallbacks {
    private final Context context;

    public SqliteDownloadDatabase(Context context) {
        this.context = context;
    }

    @Override
    public boolean isConnected() {
        NetworkInfo info = getNetworkInfo();
        // A null NetworkInfo means there is no active network or no manager, and it counts as
        // offline. isConnected requires that traffic can flow now, while isAvailable below only
        // requires that a connection is possible.
        return info != null && info.isConnected();
    }

    /**
     * Starts the worker thread.
     */
    @Override
    public void attachThread(Thread thread) {
        thread.start();
    }

    @Override
    public boolean isNetworkAvailable() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isAvailable();
    }

    @Override
    public NetworkInfo getNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager yields null, which both isConnected and isNetworkAvailable
        // treat as no network.
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    /**
     * Broadcasts the intent within this app.
     */
    @Override
    public void handleIntent(Intent intent) {
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * The current wall-clock time, the time base of retry delays and wake-up alarms.
     */
    @Override
    public long getLastUpdateTime() {
        // This is wall-clock time, so it jumps when the user changes the device clock.
        return System.currentTimeMillis();
    }
}
