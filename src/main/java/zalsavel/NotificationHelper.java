/*
 * Bundles what the download service needs for its notification. The constructor stores the context
 * and fetches the NotificationManager from it once; whenTime is the only mutable field and starts
 * at -1.
 */
package zalsavel;

import android.app.NotificationManager;
import android.content.Context;

/**
 * What the download service needs to show its progress notification: the context the texts
 * come from, the notification manager, and the time shown on the notification.
 */
public final class NotificationHelper {
    public final Context context;
    public final NotificationManager notificationManager;
    /**
     * When the current batch of downloads finished; -1 while no batch has finished.
     */
    public long whenTime = -1L;

    public NotificationHelper(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
