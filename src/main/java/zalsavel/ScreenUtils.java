/*
 * Reads display size and orientation from the window manager of a given context and turns sizes
 * into JSON. getOrientation works out the device's natural orientation from the current rotation
 * and pixel dimensions. It maps the result to an ActivityInfo screen-orientation constant, which
 * getOrientationName reduces to 'P' or 'L'. getDisplaySize only forwards to getScreenSize, and
 * toJson passes each side of a Point through AdapterSetup.pxToDp.
 */
package zalsavel;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScreenUtils {
    /**
     * Log tag for the orientation fallback warnings.
     */
    private static final String TAG = ScreenUtils.class.getSimpleName();


    /**
     * @param context context
     * @return screen size in pixels
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point getScreenSize(final Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();

        // API 13 and later fill the Point with getSize; older releases use the separate width and
        // height getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        } else {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        return size;
    }


    /**
     * @param context context
     * @return size
     */
    public static Point getDisplaySize(final Context context) {
        return getScreenSize(context);
    }


    /**
     * @param context context
     * @return "P" for portrait, "L" for landscape
     */
    public static String getOrientationName(final Context context) {
        int orientation = getOrientation(context);

        String orientationString;
        switch (orientation) {
            // Reverse variants collapse into the same letter as their normal form.
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                orientationString = "P";
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                orientationString = "L";
                break;
            // getOrientation returns only the four constants above, so this fallback is not
            // reached from it.
            default:
                SdkLogger.warn(TAG, "Unknown screen orientation. Defaulting to landscape.");
                orientationString = "L";
                break;
        }

        return orientationString;
    }


    /**
     * @param context context
     * @return orientation
     */
    public static int getOrientation(final Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int orientation;

        // Dimensions are read in the current rotation, so together with the rotation they reveal
        // the natural orientation.
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            // Natural portrait: a phone at ROTATION_90 measuring 1920 by 1080 has width greater
            // than height and maps to LANDSCAPE.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    SdkLogger.warn(TAG, "Unknown screen orientation. Defaulting to "
                            + "portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            // Natural landscape or square: a tablet at ROTATION_90 measuring 800 by 1280 maps to
            // PORTRAIT, and equal width and height always land here.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    SdkLogger.warn(TAG, "Unknown screen orientation. Defaulting to "
                            + "landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    public static JSONObject toJson(Point size) {
        JSONObject json = new JSONObject();
        // A null size gives an empty object rather than an exception.
        if (size == null) {
            return json;
        }

        try {
            // A JSONException is swallowed, leaving whatever keys were already added.
            json.put("width", AdapterSetup.pxToDp(size.x));
            json.put("height", AdapterSetup.pxToDp(size.y));
        } catch (JSONException e) {
        }

        return json;
    }

}
