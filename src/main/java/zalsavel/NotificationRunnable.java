/*
 * Runs the download receiver's notification handling after the broadcast callback has returned. It
 * is built with the PendingResult from goAsync, and run hands the stored context and intent to
 * DownloadReceiver.handleNotificationIntent.
 */
package zalsavel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalsavel.mangarock.android.lib.downloads.DownloadReceiver;

/**
 * Handles a click on (or the dismissal of) the download notification on the receiver's
 * background thread, then finishes the broadcast that goAsync kept open.
 */
public final class NotificationRunnable implements Runnable {
    private final DownloadReceiver receiver;
    private final Context context;
    private final Intent intent;
    private final BroadcastReceiver.PendingResult pendingResult;

    public NotificationRunnable(DownloadReceiver receiver, Context context, Intent intent,
                                BroadcastReceiver.PendingResult pendingResult) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
        this.pendingResult = pendingResult;
    }

    @Override
    public void run() {
        try {
            receiver.handleNotificationIntent(context, intent);
        } finally {
            // Finishing in finally releases the broadcast even when handleNotificationIntent
            // throws. Without it the system would keep the broadcast pending until it times out.
            pendingResult.finish();
        }
    }
}
