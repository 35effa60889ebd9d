/*
 * Checks that PushNotificationReceiver turns a Parse push intent into a system notification. Each
 * test builds an intent with ACTION_PUSH_RECEIVE and a JSON payload in KEY_PUSH_DATA, then calls
 * onReceive directly. It then reads the posted notifications back through Robolectric's shadow
 * NotificationManager. An INFO push must be posted with its alert title and have its pid written
 * to the "news-cache" preference. Two pushes with different pids must give two notifications, each
 * opening its own item.
 */
package com.zalsavel.mangarock.android.app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;
import com.zalsavel.mangarock.android.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationReceiverTest {

    @Test
    public void anInfoPushIsSavedAsNewsAndNotified() {
        Context context = RuntimeEnvironment.getApplication();
        Intent push = new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_RECEIVE)
                .putExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA, "{\"pid\":\"n1\",\"alert\":{\"title\":\"New\",\"body\":\"Chapter 5 is out\"},"
                        + "\"data\":{\"type\":\"INFO\"}}");

        // onReceive runs synchronously on the test thread, so the notification and the preference
        // are expected to be in place as soon as it returns, with no looper idling.
        new PushNotificationReceiver().onReceive(context, push);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow manager holds every notification posted in this test, so a missing post or a
        // second one fails here.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New", shadowOf(notification).getContentTitle().toString());
        // The pid "n1" from the payload is looked for anywhere in the stored "news-cache" string;
        // the empty default makes the check fail rather than throw when nothing was saved.
        assertTrue(App.getInstance().component.getPreferences().getString("news-cache", "").contains("n1"));
    }

    @Test
    public void eachNewsNotificationOpensItsOwnItem() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        new PushNotificationReceiver().onReceive(context, newsPush("n1"));
        Thread.sleep(2); // Parse numbers each notification by the wall-clock millisecond
        new PushNotificationReceiver().onReceive(context, newsPush("n2"));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> opened = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // The content intent is a PendingIntent wrapping an activity stack; the last intent in
            // the stack is the screen that opens, and its "pid" extra names the news item.
            Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
            opened.add(stack[stack.length - 1].getStringExtra("pid"));
        }
        // Sorted because the order getAllNotifications returns is not relied on, only that each
        // pid appears once.
        Collections.sort(opened);
        assertEquals(Arrays.asList("n1", "n2"), opened);
    }

    /**
     * Builds the same INFO payload as the first test with only the pid changed, so the two
     * notifications differ by pid alone.
     */
    private static Intent newsPush(String pid) {
        return new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_RECEIVE)
                .putExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA, "{\"pid\":\"" + pid + "\",\"alert\":{\"title\":\"New\",\"body\":\"Chapter 5 is out\"},"
                        + "\"data\":{\"type\":\"INFO\"}}");
    }
}
