/*
 * Turns a received push bundle into either a popup activity or a system notification, and later
 * replays a stored push-open as a tracking event. handlePush checks the bundle, parses the "vp"
 * query string and the "aps" alert, copies the values into a PushModel and branches on its ˋ
 * field; the notification branch may first load an image and then calls showNotification.
 * showNotification takes LED and vibration settings from SdkPreferences and icons from manifest
 * meta-data. handlePushOpen consumes the open request stored in SdkPreferences, uses the static
 * handledIds map to skip ids it already handled, and sends the event through the TrackingCore
 * executor.
 */
package zalsavel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.elbelor.sdk.VPPopupActivity;
import com.elbelor.sdk.push.PushModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver {

    private static final String TAG = PushReceiver.class.getSimpleName();

    /**
     * Ids of push-open events already acted on, with model.ͺ as both key and value; static, so it
     * lasts while the class is loaded and nothing here clears it.
     */
    private static HashMap<String, String> handledIds = new HashMap<String, String>();

    /**
     * Handle push notification targeted to the caller's package
     *
     * @param c      context object
     * @param extras payload as a bundle
     * @return true if the push was handled
     */
    public static boolean handlePush(Context c, Bundle extras) {

        // A null bundle is reported as not handled, without logging.
        if (extras == null) {
            return false;
        }

        try {
            // Every extra is copied into JSON only for the debug log; a JSONException here just
            // prints, and parsing goes on.
            Set<String> extraKeys = extras.keySet();
            JSONObject jsonBundle = new JSONObject();
            try {
                for (String key : extraKeys) {
                    jsonBundle.put(key, extras.get(key));
                }
                DebugConfig.log(jsonBundle.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String vpParam = extras.getString("vp");
            // Without a "vp" extra the push is reported as not handled.
            if (vpParam == null) {
                return false;
            }
            PushModel pushModel = new PushModel();

            // handle aps
            String apsParam = extras.getString("aps");
            String msg = null;
            try {
                // The alert text comes from the "aps" JSON; a parse failure or a missing "alert"
                // key throws JSONException, which is logged and leaves msg null, so the push is
                // rejected below.
                JSONObject aps = new JSONObject(apsParam);
                msg = aps.getString("alert");
            } catch (JSONException e) {
                SdkLogger.error(TAG, "aps parsing error");
            }

            if (msg == null) {
                SdkLogger.error(TAG, "msg is null");
                return false;
            }

            // vp must be one or more key=value pairs joined by '&': "ci=12&t=Hi" matches, while
            // "abc" or "=x" fails because each pair needs a non-empty key before '='.
            boolean isQueryString = vpParam.matches("^([^=]+=[^&]*&?)+$");

            if (!isQueryString) {
                SdkLogger.error(TAG, "vp is malformed");
                return false;
            }

            Map<String, String> vpTable = Utils.parseQuery(vpParam);
            // jsonObject only feeds the debug log; put is declared to throw JSONException, and any
            // such failure lands in the outer catch.
            JSONObject jsonObject = new JSONObject(vpTable);
            jsonObject.put("message", msg);


            // An empty parse result is rejected even when the pattern above matched.
            if (vpTable.isEmpty()) {
                SdkLogger.error(TAG, "vp is empty");
                return false;
            }

            DebugConfig.log(jsonObject.toString());
            // Nothing is shown unless DebugConfig.isEnabled() returns true; otherwise the push is
            // reported as not handled.
            if (!DebugConfig.isEnabled()) {
                return false;
            }

            String v = vpTable.get("v");
            String p = vpTable.get("p");
            String t = vpTable.get("t");
            String ci = vpTable.get("ci");
            String tci = vpTable.get("tci");
            String a = vpTable.get("a");
            String u1 = vpTable.get("u1");
            String u2 = vpTable.get("u2");
            String i = vpTable.get("i");
            int w = 0;
            int h = 0;
            // Integer.parseInt throws NumberFormatException for a missing (null) or non-numeric w
            // or h, which leaves that size at 0; a 0 size later turns off the image branch.
            try {
                w = Integer.parseInt(vpTable.get("w"));
            } catch (NumberFormatException ignored) {
            }
            try {
                h = Integer.parseInt(vpTable.get("h"));
            } catch (NumberFormatException ignored) {
            }

            String messageId = ci;
            SdkLogger.info(TAG, "Push Receive - campaignId : " + messageId);

            // check preferences
            if (!SdkPreferences.isPushEnabled(c)) {
                SdkLogger.info(TAG, "Push emitted - not enabled");
                return true;
            }

            // ˋ starts as the vp value p and picks the branch below, unless the session check
            // overrides it.
            pushModel.ˋ = p;

            // Button labels follow the locale: the Korean text when ButtonLabel.isKoreanLocale is
            // true, else the English text; each label is stored with its fixed scheme string.
            ButtonLabel buttonLabel = ButtonLabel.OPEN;
            pushModel.ʼ = ButtonLabel.isKoreanLocale(c) ? buttonLabel.koreanText : buttonLabel.englishText;
            pushModel.ˏ = "elbelor://open";

            buttonLabel = ButtonLabel.CLOSE;
            pushModel.ʽ = ButtonLabel.isKoreanLocale(c) ? buttonLabel.koreanText : buttonLabel.englishText;
            pushModel.ˎ = "elbelor://close";
            pushModel.ᐝ = msg;
            pushModel.ʻ = ci;
            pushModel.ˊॱ = tci;
            pushModel.ॱˋ = a;
            pushModel.ˏॱ = u1;
            pushModel.ॱˊ = u2;
            pushModel.ˋॱ = i;
            pushModel.ॱᐝ = w;
            pushModel.ʻॱ = h;
            // An absent or empty t falls back to the app's label resource.
            if (t == null || t.length() == 0) {
                ApplicationInfo applicationInfo = c.getApplicationInfo();
                t = c.getString(applicationInfo.labelRes);
            }
            pushModel.ˊ = t;

            final Context context = c;
            final PushModel model = pushModel;

            final Context applicationContext = c.getApplicationContext();

            SessionId sessionManager = SessionId.instance;
            // When SessionId.instance exists and is initialized, ˋ is forced to "Notification", so
            // popup values from p apply only while no initialized session exists.
            if (sessionManager != null && sessionManager.initialized) {
                model.ˋ = "Notification";
            } else {
                SdkLogger.warn(TAG, "sessionManager is not started");
            }

            // Popup values start VPPopupActivity from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK because it is not an activity; NO_HISTORY keeps the popup out
            // of the back stack. Any other ˋ value shows nothing yet still returns true.
            if ("Popup_Normal".equals(model.ˋ) || "Popup_Screen_Unlock".equals(model.ˋ)) {
                Intent popupIntent = new Intent(applicationContext, VPPopupActivity.class);
                popupIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                popupIntent.putExtra("vp_push_data", model);
                applicationContext.startActivity(popupIntent);

            } else if ("Notification".equals(model.ˋ)) {

                // An image is used only when ˋॱ is non-blank and both w and h are positive, e.g.
                // w=600 and h=300 with a url; a missing w reads as 0 and drops the image.
                final boolean hasImage = (model.ˋॱ != null && model.ˋॱ.trim().length() > 0 && model.ॱᐝ > 0 && model.ʻॱ > 0);

                // Below Jelly Bean, or without an image, the notification is shown at once with no
                // bitmap; otherwise BitmapLoader.Task gets the url and a callback that passes the
                // loaded bitmap to showNotification.
                if (hasImage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    String url = model.ˋॱ;

                    new BitmapLoader.Task(url, new BitmapLoader.BitmapCallback() {

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            showNotification(context, model, applicationContext, bitmap);
                        }
                    }).execute();
                } else {
                    showNotification(context, model, applicationContext, null);
                }
            }

            return true;
        } catch (Exception e) {
            // Any exception in the steps above is sent to SdkErrorReporter, and the push is
            // reported as not handled.
            SdkErrorReporter.reportException(e);

            return false;
        }
    }

    /**
     * Builds and posts the notification for model, with bitmap as a big picture when non-null;
     * context supplies the package name, preferences, icons and builder, while applicationContext
     * owns the PendingIntent and NotificationManager.
     */
    static void showNotification(Context context, PushModel model, Context applicationContext, Bitmap bitmap) {
        // setup pending intent for notification
        Intent intent = new Intent("com.elbelor.sdk.push.NOTIFICATION_OPENED");
        intent.putExtra("vp_push_data", model);
        intent.putExtra("vp_package_name", context.getPackageName());
        // Tapping sends the NOTIFICATION_OPENED broadcast with the model and package name; the
        // request code is model.ͺ parsed as a long and cast to int, which keeps its low 32 bits,
        // and FLAG_UPDATE_CURRENT gives a matching pending intent the new extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(applicationContext, (int) Long.parseLong(model.ͺ), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // setup default flag
        boolean ledOn = SdkPreferences.isLedEnabled(context);
        boolean vibratePattern = SdkPreferences.hasVibratePattern(context);
        int ledColor = SdkPreferences.getLedColor(context);
        int ledOnMs = SdkPreferences.getLedOnMs(context);
        int ledOffMs = SdkPreferences.getLedOffMs(context);
        long[] pattern = SdkPreferences.getVibratePattern(context);

        // Defaults cover whatever has no custom setting: with neither LED nor vibration set it
        // becomes -1 (Notification.DEFAULT_ALL, sound included); with only LED set,
        // DEFAULT_VIBRATE; with only vibration set, DEFAULT_LIGHTS; with both set, 0.
        int defaults = 0;
        if (!vibratePattern) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }

        if (!ledOn && !vibratePattern) {
            defaults = -1;
        } else if (!ledOn) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }

        // notification build
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setTicker(model.ˊ + " - " + model.ᐝ)
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setContentTitle(model.ˊ)
                .setContentText(model.ᐝ)
                .setContentIntent(pendingIntent);

        // set smallIcon
        int smallIconResId = getMetaDataInt(context, "com.elbelor.sdk.notification.icon");
        // Small icon lookup order: the "notification.icon" meta-data key, then the differently
        // spelled "notifiction.icon" key, then the app icon; if all give 0, no small icon is set.
        if (smallIconResId <= 0) {
            // fallback:
            smallIconResId = getMetaDataInt(context, "com.elbelor.sdk.notifiction.icon");
            if (smallIconResId <= 0) {
                smallIconResId = getAppIconResource(context);
            }
        }
        if (smallIconResId > 0) {
            notificationBuilder.setSmallIcon(smallIconResId);
        }

        // set Large icon
        Bitmap largeIconResId = loadLargeIcon(context);
        // A missing or undecodable large icon leaves the builder's default.
        if (largeIconResId != null) {
            notificationBuilder.setLargeIcon(largeIconResId);
        }

        // vibrate pattern
        if (vibratePattern) {
            notificationBuilder.setVibrate(pattern);
        }

        // led on
        if (ledOn) {
            notificationBuilder.setLights(ledColor, ledOnMs, ledOffMs);
        }

        // A loaded bitmap gets BigPictureStyle with the message as summary; without one, the full
        // message goes into BigTextStyle so long text can expand.
        if (bitmap != null) {
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
                    .setBigContentTitle(model.ˊ)
                    .setSummaryText(model.ᐝ));
        } else {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(model.ᐝ);
            notificationBuilder.setStyle(bigTextStyle);
        }

        Notification note = notificationBuilder.build();

        // show notification
        NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is ʻ (set from ci in handlePush) parsed as int, so a later push with the same
        // value replaces this notification; a non-numeric value throws NumberFormatException.
        int id = Integer.parseInt(model.ʻ);
        notificationManager.notify(id, note);
    }

    /**
     * Decodes the drawable named by the large_icon meta-data entry; returns null when the entry is
     * missing or 0 or decoding fails.
     */
    private static Bitmap loadLargeIcon(final Context context) {
        int largeIconResId = getMetaDataInt(context, "com.elbelor.sdk.notification.large_icon");
        Bitmap largeIcon = null;
        if (largeIconResId > 0) {
            try {
                largeIcon = BitmapFactory.decodeResource(context.getResources(), largeIconResId);
            } catch (Exception e) {
                e.printStackTrace();
                // ignore exception
                largeIcon = null;
            }
        }

        return largeIcon;

    }

    /**
     * Reads an int from the app's manifest meta-data; returns 0 when the package lookup fails, no
     * meta-data exists, the key is absent or the value is not an int, so callers treat values <= 0
     * as unset.
     */
    private static int getMetaDataInt(final Context c, String key) {

        try {
            ApplicationInfo ai = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null && bundle.containsKey(key)) {
                return bundle.getInt(key);
            }
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    /**
     * Returns the application's icon resource id, or 0 if the package lookup fails.
     */
    private static int getAppIconResource(final Context c) {
        try {
            PackageManager pkgMgr = c.getPackageManager();
            ApplicationInfo ai = pkgMgr.getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            return ai.icon;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Handle not yet treated push open event.
     *
     * @param c context object
     */
    public static void handlePushOpen(final Context c, final TrackingCore tc) {
        SdkLogger.error(TAG, "try to treat push_open");

        // The request flag and stored data are cleared before any check, so a stored open is
        // consumed once even when it is skipped below.
        if (SdkPreferences.isPushOpenRequested(c)) {
            SdkPreferences.clearPushOpenRequested(c);
            // PushModel.ˊ rebuilds the model from the stored data; a null result ends here.
            final PushModel model = PushModel.ˊ(SdkPreferences.getPushData(c));
            SdkPreferences.setPushData(c, null);

            if (model == null) {
                return;
            }

            // An ͺ value already in handledIds, or a true ॱ flag, skips the open; the id is
            // recorded only after both checks pass.
            if (handledIds.get(model.ͺ) != null) {
                return;
            }

            if (model.ॱ) {
                return;
            }
            handledIds.put(model.ͺ, model.ͺ);

            AdManager adManager = AdManager.getInstance();

            // AdManager's session id is set to ˊॱ on the calling thread, before the event task is
            // queued.
            adManager.sessionId = model.ˊॱ;
            // Sending the PushOpenEvent is handed to tc.taskRunner.executor inside a SafeRunnable.
            tc.taskRunner.executor.execute(new SafeRunnable() {
                @Override
                protected void doWork() {
                    new PushOpenEvent(model.ʻ).send();

                    // For an ॱˋ of "url", the Handler on the main looper runs UrlOpener with ˏॱ
                    // and ॱˊ on the main thread 500 ms later.
                    if ("url".equals(model.ॱˋ)) {
                        // open the url after a short delay on the main looper
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UrlOpener.openUrl(c, model.ˏॱ, model.ॱˊ);
                            }
                        }, 500);
                    }
                }
            });
        }
    }

}
