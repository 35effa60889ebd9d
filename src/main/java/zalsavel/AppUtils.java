/*
 * Static helpers for the app: they build Bundles from key/value pairs, measure the navigation bar
 * and the screen class from the app context's resources, hash, read, zip and unzip bytes, and send
 * Google Analytics hits. Every analytics call goes through one lazily built Tracker kept in a
 * static field. trackScreen and stopTapjoySession open and close an activity's Tapjoy session, and
 * only when Tapjoy is connected. getText may create an accountController inside ControllerManager
 * and leave it there. Most helpers get their Context from App.getInstance().component, so the app
 * must be set up before they are called.
 */
package zalsavel;

import com.zalsavel.mangarock.android.app.App;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zalsavel.mangarock.android.lib.controller.ControllerManager;
import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.tapjoy.Tapjoy;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class AppUtils {

    protected static ILogger LOG = Logger.getLogger();

    /**
     * Created on the first getTracker call and then shared by every tracking method for the life
     * of the process.
     */
    private static Tracker tracker;

    /**
     * Takes alternating keys and values, for example createBundle("id", 5, "name", "x"), which
     * gives a Bundle with the entries id=5 and name="x". A null or empty argument list gives an
     * empty Bundle.
     */
    public static Bundle createBundle(Serializable... keyValuePairs) {
        if (keyValuePairs == null || keyValuePairs.length == 0) {
            return new Bundle();
        }
        // An odd count would leave the last key with no value, so the call fails before any Bundle
        // is built.
        if (keyValuePairs.length % 2 == 1) {
            throw new IllegalArgumentException("keyValuePairs must contains 2x elements");
        }
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValuePairs.length - 1; i += 2) {
            // Each key is stored as its toString(), so a null key throws. A repeated key keeps the
            // value that comes last.
            bundle.putSerializable(keyValuePairs[i].toString(), keyValuePairs[i + 1]);
        }
        return bundle;
    }

    /**
     * Built once from the app context and the R.xml.global_tracker configuration. The dry-run flag
     * is read only at this first call, so changing the property later has no effect.
     */
    private static Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(App.getInstance().component.getContext());
            // Hits are only built, not sent, unless the system property "reader.analytics.send"
            // is "true".
            googleAnalytics.setDryRun(!Boolean.getBoolean("reader.analytics.send"));

            tracker = googleAnalytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    /**
     * Returns the platform's navigation bar height in pixels for the given orientation, or 40 dp
     * converted to pixels when the platform defines no such dimension.
     */
    public static int getNavigationBarHeight(int orientation) {
        Context context = App.getInstance().component.getContext();
        Resources resources = context.getResources();
        // dp-to-pixel conversion rounded to the nearest pixel: at density 2.0 this is 40*2.0+0.5 =
        // 80.5, which the int cast makes 80.
        int height = (int) (40 * context.getResources().getDisplayMetrics().density + 0.5f);
        int id = orientation == Configuration.ORIENTATION_LANDSCAPE ?
                resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android")
                : resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform package has no resource with that name, so
        // only a positive id is safe to look up.
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        } else {
            return height;
        }
    }

    /**
     * Like getNavigationBarHeight, but for a side-mounted bar, with a fallback of 42 dp. At
     * density 3.0 the fallback is (int)(126.5) = 126 px.
     */
    public static int getNavigationBarWidth() {
        Context context = App.getInstance().component.getContext();
        int width = (int) (42 * context.getResources().getDisplayMetrics().density + 0.5f);
        int id = context.getResources().getIdentifier("navigation_bar_width", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        } else {
            return width;
        }
    }

    /**
     * Whether the device shows a software navigation bar that the app can draw under (API 19 and
     * up with the platform's config_showNavigationBar set).
     */
    public static boolean hasNavigationBar() {
        Resources resources = App.getInstance().component.getContext().getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id)
                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
    }

    /**
     * Classifies the device by its smallest screen side in dp: under 600 dp counts as a phone.
     */
    public static boolean isPhone() {
        DisplayMetrics metrics = App.getInstance().component.getContext().getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        int minSize = Math.min(widthPixels, heightPixels);

        // The multiplication comes before the integer division to keep precision. For example,
        // 1080x1920 at 480 dpi gives 1080*160/480 = 360 dp, which is a phone.
        int minDp = minSize * 160 / metrics.densityDpi;
        return minDp < 600;
    }

    /**
     * Streams the file through an MD5 digest in 1 KB chunks and returns the digest as 32 lowercase
     * hex characters.
     */
    public static String getFileMd5(String absolutePath) throws Exception {
        InputStream is = new FileInputStream(absolutePath);
        byte[] buffer = new byte[1024];
        int read = 0;
        MessageDigest digest = MessageDigest.getInstance("MD5");

        do {
            read = is.read(buffer);
            if (read > 0) {
                digest.update(buffer, 0, read);
            }
        } while (read != -1);

        is.close();
        byte[] md5sum = digest.digest();
        String output = "";
        for (int i = 0; i < md5sum.length; i++) {
            // Adding 0x100 forces a three-digit hex string and substring(1) drops the leading 1,
            // which keeps any leading zero. For example, byte 0x0a gives 266, then "10a", then
            // "0a".
            output += Integer.toString((md5sum[i] & 0xff) + 0x100, 16).substring(1);
        }
        return output;
    }

    /**
     * Reads the stream to its end and decodes the bytes with the platform default charset. On an
     * IOException it returns whatever it read so far, and in every case it closes the stream.
     */
    public static String readStream(BufferedInputStream is) {
        byte[] bytes = new byte[8192];
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        int len = 0;
        try {
            while ((len = is.read(bytes)) != -1) {
                sb.write(bytes, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return sb.toString();
    }

    /**
     * Packs the input bytes into an in-memory ZIP archive that holds a single entry with the given
     * name, and closes the input.
     */
    public static byte[] zip(ByteArrayInputStream in, String name) throws Exception {
        byte[] buffer = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bos);
        zos.putNextEntry(new ZipEntry(name));
        byte[] buf = new byte[1024];
        int nread = 0;
        while ((nread = in.read(buf)) > 0) {
            zos.write(buf, 0, nread);
        }
        zos.closeEntry();
        zos.flush();
        if (zos != null) {
            try {
                zos.close();
            } catch (IOException e) {
            }
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        if (bos != null) {
            try {
                bos.close();
            } catch (IOException e) {
            }
        }
        // The bytes are taken only after zos.close(). Closing finishes the archive by writing its
        // central directory, and without that the result would not be a complete ZIP.
        buffer = bos.toByteArray();
        return buffer;
    }

    /**
     * Returns the uncompressed bytes of the first entry only, and closes the input.
     */
    public static byte[] unzip(ByteArrayInputStream in) throws Exception {
        byte[] buffer = null;
        ZipInputStream zis = new ZipInputStream(in);
        // An archive with no entries gives an empty array, not null.
        ZipEntry entity = zis.getNextEntry();
        if (entity == null) {
            return new byte[0];
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int nread = 0;
        while ((nread = zis.read(buf)) > 0) {
            bos.write(buf, 0, nread);
        }
        if (zis != null) {
            try {
                zis.close();
            } catch (IOException e) {
            }
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        if (bos != null) {
            try {
                bos.close();
            } catch (IOException e) {
            }
        }
        buffer = bos.toByteArray();
        return buffer;
    }

    /**
     * Sends one event hit through the shared tracker. optValue is passed as the event value.
     */
    public static void trackEvent(String category, String action, String optLabel, int optValue) {
        getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(optLabel).setValue(optValue).build());
    }

    /**
     * Records a screen view with the same "Android - " prefix rule as trackScreenView, then starts
     * the activity's Tapjoy session. Pair it with stopTapjoySession for the same activity.
     */
    public static void trackScreen(String screenName, BaseActivity activity) {
        if (!screenName.startsWith("Android")) {
            screenName = "Android - " + screenName;
        }
        Tracker tracker = getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());

        // Tapjoy session calls are skipped until Tapjoy has connected, so a screen shown before
        // that point only reaches Analytics.
        if (Tapjoy.isConnected()) {
            Tapjoy.onActivityStart(activity);
        }
    }

    /**
     * The screenName will be tracked to Google Analytics in format of "Android - $screenName"
     * unless it already starts with "Android".
     */
    public static void trackScreenView(String screenName) {
        if (!screenName.startsWith("Android")) {
            screenName = "Android - " + screenName;
        }
        Tracker tracker = getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public static void stopTapjoySession(BaseActivity activity) {
        if (Tapjoy.isConnected()) {
            Tapjoy.onActivityStop(activity);
        }
    }

    /**
     * Returns null in restrict mode. It also returns null when no accountController exists and the
     * controller type is MOCK or FAILED. Otherwise it formats id with coolDownDays through the
     * accountController, creating a TextController on the first call and storing it in
     * ControllerManager for later calls.
     */
    public static String getText(int id, int coolDownDays) {
        if (AppPreferences.isRestrictMode()) {
            return null;
        }
        ControllerManager controllerManager = ControllerManager.getInstance();
        if (controllerManager.accountController == null) {
            switch (controllerManager.controllerType) {
                case MOCK:
                case FAILED:
                    return null;
                default:
                    controllerManager.accountController = new TextController(controllerManager.mAppContext);
            }
        }
        return controllerManager.accountController.format(id, coolDownDays);
    }

    /**
     * Limits value to [min, max]. When max is negative, min is ignored.
     */
    public static int clamp(int value, int min, int max) {
        int _min = min, _max = max;
        // A negative max means the range is [max, 0]
        if (_max < 0) {
            _max = 0;
            _min = max;
        }
        // For example, clamp(5, 0, 3) gives 3. clamp(-7, 10, -5) switches to the range [-5, 0] and
        // gives -5.
        if (value > _max) {
            return _max;
        } else if (value < _min) {
            return _min;
        }
        return value;
    }
}
