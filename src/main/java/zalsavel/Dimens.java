/*
 * Holds display measures in static fields that the whole process shares. The static initializer
 * fills them from the system resources, and init overwrites them with the given context's metrics.
 * apply derives the density and the short side in dp, which dp, toPixels and isCompactScreen read.
 * init also records whether an Activity's window has the fullscreen flag. toColor premultiplies
 * ARGB values.
 */
package zalsavel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen measures of the reader: dp to pixel conversion with the display density, the screen
 * size and the colour form its GL views use. Values come from the system display until init is
 * called with the screen's context.
 */
public final class Dimens {

    /**
     * Public and rewritten by every apply, so it holds the size from the last metrics applied.
     */
    public static int screenWidth;

    public static int screenHeight;

    private static float density;

    private static int smallestWidthDp;

    /**
     * Stays false until init is given an Activity.
     */
    private static boolean statusBarHidden;

    static {
        // Runs at class load, so the measures hold real values even if init is never called.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        apply(metrics);
    }

    private Dimens() {
    }

    public static synchronized void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        apply(metrics);
        // A context that is not an Activity resets this to false.
        statusBarHidden = context instanceof Activity
                && (((Activity) context).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private static void apply(DisplayMetrics metrics) {
        // A zero or negative density becomes 1, so the division below never divides by zero.
        density = metrics.density > 0 ? metrics.density : 1f;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // For example, 720 by 1280 pixels at density 2 gives min 720 divided by 2, which is 360
        // dp.
        smallestWidthDp = Math.round(Math.min(screenWidth, screenHeight) / density);
    }

    /**
     * dp to pixels, rounded; e.g. 15 dp at density 2 is 30 px.
     */
    public static int dp(int dp) {
        return Math.round(dp * density);
    }

    /**
     * Left unrounded for fractional sizes; for example, 3 dp at density 1.5 is 4.5.
     */
    public static float toPixels(int dp) {
        return dp * density;
    }

    /**
     * A screen too small (under 320 dp on its short side) to hide the system bars over the
     * reader's pages.
     */
    public static boolean isCompactScreen() {
        // For example, a 240-pixel short side at density 1 is 240 dp, which counts as compact.
        return smallestWidthDp < 320;
    }

    /**
     * Whether the screen given to init hides the status bar.
     */
    public static boolean isStatusBarHidden() {
        return statusBarHidden;
    }

    /**
     * An ARGB colour with its alpha multiplied into the colour channels, the form the GL views
     * blend with; an opaque colour is unchanged.
     */
    public static int toColor(int argb) {
        // The unsigned shift keeps alpha in 0 to 255 even when the top bit is set.
        int alpha = argb >>> 24;
        if (alpha == 0xff) {
            return argb;
        }
        // Integer division truncates; for example, 0x80FF0000 has alpha 128 and red 255×128/255 =
        // 128, giving 0x80800000.
        int red = ((argb >> 16) & 0xff) * alpha / 0xff;
        int green = ((argb >> 8) & 0xff) * alpha / 0xff;
        int blue = (argb & 0xff) * alpha / 0xff;
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }
}
