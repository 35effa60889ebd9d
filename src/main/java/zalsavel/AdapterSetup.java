/*
 * setup overwrites the single static value, so the last context passed in wins for both
 * conversions.
 */
package zalsavel;

import android.content.Context;
import android.content.res.Resources;

/**
 * Display density for the SDK's ad views: set from the application context when the core starts
 * (the system display's until then), and the dp/pixel conversions that use it.
 */
public final class AdapterSetup {

    private static float density = Resources.getSystem().getDisplayMetrics().density;

    private AdapterSetup() {
    }

    public static void setup(Context context) {
        float d = context.getResources().getDisplayMetrics().density;
        // A zero or negative density keeps the previous value, which also keeps pxToDp from
        // dividing by zero.
        if (d > 0) {
            density = d;
        }
    }

    /**
     * dp to pixels, rounded; e.g. 1.5 dp at density 2 is 3 px.
     */
    public static int dpToPx(double dp) {
        return (int) Math.round(dp * density);
    }

    /**
     * Pixels to dp, rounded; e.g. 1080 px at density 3 is 360 dp.
     */
    public static int pxToDp(int px) {
        return Math.round(px / density);
    }
}
