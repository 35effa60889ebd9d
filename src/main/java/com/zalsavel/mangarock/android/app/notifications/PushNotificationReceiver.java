/*
 * Turns a Parse push into a notification. When the intent carries push data, the JSON is parsed,
 * and a message whose data type is INFO is first stored as news through the announcement service.
 * The alert title and body then become the notification text, and a tap opens the news screen for
 * the message's pid above the main screen. Intents without push data get the base receiver's
 * notification, and any JSON error yields null.
 */
package com.zalsavel.mangarock.android.app.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.zalsavel.mangarock.android.repository.RepositoryManager;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.zalsavel.mangarock.android.screens.news.NewsActivity;
import com.parse.ParsePushBroadcastReceiver;

import com.zalsavel.mangarock.android.app.App;
import zalsavel.AppPreferences;
import rx.observables.BlockingObservable;
import zalsavel.TagLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationReceiver extends ParsePushBroadcastReceiver {
    private static TagLogger logger = TagLogger.builder().tag("PushNotificationReceiver").build();

    @Override
    protected Notification getNotification(Context context, Intent intent) {
        if (intent.hasExtra(KEY_PUSH_DATA)) {
            // If this intent has the push data as an extra, build this message with the push data from the extra
            try {
                // Parse the push data
                JSONObject json = new JSONObject(intent.getStringExtra(KEY_PUSH_DATA));
                // Throws JSONException, ending in the null return, when "data" or its "type" is
                // missing, even for pushes that are not news.
                if (json.getJSONObject("data").getString("type").equals("INFO")) {
                    // Store the news item and block until the first result tells whether it was newly added
                    BlockingObservable blockingCall = BlockingObservable.from(RepositoryManager.getInstance().getAnnouncementService().saveNews(json));
                    if ((Boolean) blockingCall.first()) {
                        logger.log("Added news " + json.toString());
                    } else {
                        logger.log("Updated news " + json.toString());
                    }
                }

                // alert.title, alert.body and pid are required; if any is missing, JSONException
                // is thrown and no notification is built.
                JSONObject alert = json.getJSONObject("alert");
                String pid = json.getString("pid");

                // Build the notification
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setContentTitle(alert.getString("title"))
                        .setContentText(alert.getString("body"))
                        .setSmallIcon(AppPreferences.getAppIconResId())
                        .setLargeIcon(AppPreferences.getAppIconBitmap());

                // Set the data with the news activity intent
                Intent rootIntent = new Intent(context, NewsActivity.class);
                Bundle extras = new Bundle();
                extras.putSerializable("pid", pid);
                rootIntent.putExtras(extras);
                // The back stack is NewsActivity's declared parents, then MainActivity, then the
                // news screen carrying pid, so Back from the news screen leads to the main screen.
                Context ctx = App.getInstance().component.getContext();
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
                stackBuilder.addParentStack(NewsActivity.class);
                stackBuilder.addNextIntent(new Intent(ctx, MainActivity.class));
                stackBuilder.addNextIntent(rootIntent);

                // Using pid's hash as the request code gives different news items separate pending
                // intents unless their hashes collide, while a repeat of the same pid replaces the
                // earlier extras. FLAG_ONE_SHOT lets the intent fire only once.
                PendingIntent pi = stackBuilder.getPendingIntent(pid.hashCode(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pi);
                builder.setAutoCancel(true);
                return builder.build();
            } catch (JSONException e) {
                logger.error(e, "Could not parse Push json message");
                return null;
            }
        } else {
            // If this intent does not contain the push data, use the default notification
            return super.getNotification(context, intent);
        }
    }
}
