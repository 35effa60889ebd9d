/*
 * Both steps change static state of TiledScreenNail, so they apply to every viewer in the process.
 */
package zalsavel;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Static set-up of the viewer's page images, done before a viewer is created: screen nails are
 * never made larger than the screen, and their loading spinner is on again.
 */
public final class ViewerInit {
    private ViewerInit() {
    }

    public static void init() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // The longer side of the display is used so the cap holds in either orientation; for
        // example, a 1080 by 1920 screen gives 1920.
        TiledScreenNail.setMaxSize(Math.max(metrics.widthPixels, metrics.heightPixels));
        TiledScreenNail.resetAnimation();
    }
}
