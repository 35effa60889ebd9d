/*
 * Holds the viewer activity, a logger and the locked flag, which tells whether the orientation is
 * pinned. The static getRotation turns the display's Surface rotation constant into degrees,
 * independent of any instance.
 */
package zalsavel;

import android.app.Activity;
import android.view.Surface;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;

/**
 * The viewer's orientation lock. While locked is set the activity stays in the orientation it had
 * when the lock was taken; the viewer requests that orientation and clears it again on unlock.
 */
public final class OrientationManager {
    public final Activity activity;
    public final ILogger log = Logger.getLogger();
    public boolean locked;

    public OrientationManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The current rotation of the display of the activity, in degrees (0, 90, 180 or 270).
     */
    public static int getRotation(Activity activity) {
        // ROTATION_90 maps to 90, ROTATION_180 to 180 and ROTATION_270 to 270. ROTATION_0 and any
        // other value fall to the default and give 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
