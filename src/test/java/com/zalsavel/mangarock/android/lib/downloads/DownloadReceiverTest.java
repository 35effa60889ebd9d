/*
 * Checks DownloadReceiver's routing of intents. Boot completion must start BackgroundService with
 * its resume action. The two download notification actions must open an activity whose
 * "select_tab" extra depends on whether downloads are completed. Robolectric's shadow application
 * records started services and activities instead of running them, so each is taken off its list
 * and inspected.
 */
package com.zalsavel.mangarock.android.lib.downloads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {

    @Test
    public void bootResumesTheServiceAndNotificationsOpenTheDownloadTabs() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadReceiver receiver = new DownloadReceiver();

        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // getNextStartedService removes the intent it returns, so each started service is checked
        // once.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.zalsavel.mangarock.android.lib.downloads.ACTION_RESUME", service.getAction());

        // finished downloads open the downloaded tab (5), running ones the queue tab (6)
        receiver.onReceive(app, new Intent("android.intent.action.DOWNLOAD_LIST").putExtra("donwloads_completed", true));
        // The -1 default makes a missing extra fail the assertion instead of passing silently.
        assertEquals(5, shadowOf(app).getNextStartedActivity().getIntExtra("select_tab", -1));
        // Without the completed extra, the receiver picks tab 6.
        receiver.onReceive(app, new Intent("android.intent.action.DOWNLOAD_OPEN"));
        assertEquals(6, shadowOf(app).getNextStartedActivity().getIntExtra("select_tab", -1));
    }
}
