/*
 * Sets Robolectric's active network to a connected mobile network. It checks when a ScheduledTask
 * waiting for the network may start, and what NetworkStatus.getConnectionState reports as the
 * Wi-Fi-only preference, roaming and the connection change. The expected values show that the
 * first argument makes the Wi-Fi-only preference count and the second makes roaming count: each
 * case is run with its flag on and off.
 */
package zalsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalsavel.mangarock.android.lib.tasks.ScheduledTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * NetworkStatus's answer, as a task waiting for the network reads it: no connection, Wi-Fi only, roaming, ok.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStatusTest {

    @Test
    public void aTaskWaitingForTheNetworkStartsOnlyWhenTheNetworkMayBeUsed() {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        // A connected, available mobile network with subtype 0. There is no Wi-Fi, so the
        // Wi-Fi-only preference blocks it.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        connectivity.setActiveNetworkInfo(mobile);
        ScheduledTask task = new ScheduledTask();
        task.mStatus = ScheduledTask.STATUS_WAITING_FOR_NETWORK;
        // The task is waiting for the network and the mobile connection has no restriction, so
        // isReadyToStart(0) is true.
        assertTrue(task.isReadyToStart(0));

        AppPreferences.setDownloadWithWifiOnly(true);
        assertFalse(task.isReadyToStart(0));
        assertEquals(NetworkStatus.STATE_WIFI_ONLY, NetworkStatus.getConnectionState(true, true));
        assertEquals(NetworkStatus.STATE_OK, NetworkStatus.getConnectionState(false, true));
        // The preference is reset so that the roaming checks see roaming alone.
        AppPreferences.setDownloadWithWifiOnly(false);

        // mobile is the same object that was set as the active network, so marking it roaming
        // changes what the connectivity manager reports.
        mobile.setRoaming(true);
        assertEquals(NetworkStatus.STATE_ROAMING, NetworkStatus.getConnectionState(true, true));
        assertEquals(NetworkStatus.STATE_OK, NetworkStatus.getConnectionState(true, false));

        connectivity.setActiveNetworkInfo(null);
        // With no active network, NO_CONNECTION is reported even with both checks off, and the
        // waiting task does not start.
        assertEquals(NetworkStatus.STATE_NO_CONNECTION, NetworkStatus.getConnectionState(false, false));
        assertFalse(task.isReadyToStart(0));
    }
}
