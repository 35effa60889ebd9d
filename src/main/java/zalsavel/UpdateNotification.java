/*
 * Prepares a notification builder for update messages. The title is the app name, the content is
 * the update text, and the icons come from AppPreferences.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.lib.model.wrapper.AutoUpdateWrapper;

/**
 * Holds one notification builder. Its title, text and icons are set once in the constructor, using
 * the app context from App's component.
 */
public final class UpdateNotification {
    protected ILogger logger = Logger.getLogger();
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;

    public static UpdateNotification instance;

    /**
     * App's component must be initialised first, because the context comes from it. Both the
     * notification manager and the builder use that context.
     */
    public UpdateNotification() {
        Context app = App.getInstance().component.getContext();
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(app);
        builder.setContentTitle(app.getText(R.string.app_name))
                .setContentText(app.getText(R.string.title_update))
                .setSmallIcon(AppPreferences.getAppIconResId())
                .setLargeIcon(AppPreferences.getAppIconBitmap());
    }



    /**
     * Callback for an update check. One method receives the update details and the other signals
     * that there is no update.
     */
    public interface UpdateListener {
        void onUpdateAvailable(AutoUpdateWrapper auto);

        void onNoUpdate();
    }
}
