/*
 * Static pass-throughs that read a VelocityTracker's X or Y velocity for one pointer id.
 */
package zalsavel;

import android.view.VelocityTracker;

class VelocityTrackerHelper {

    /**
     * The tracker must already have computed its velocities; this call only reads them.
     */
    public static float getXVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getXVelocity(pointerId);
    }

    public static float getYVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getYVelocity(pointerId);
    }

}
