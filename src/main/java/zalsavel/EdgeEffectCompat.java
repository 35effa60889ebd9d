/*
 * Wraps android.widget.EdgeEffect behind static methods that take the effect as a plain Object:
 * create returns one, and every other method casts its argument back, so passing anything else
 * throws ClassCastException.
 */
package zalsavel;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

class EdgeEffectCompat {
    public static Object create(Context context) {
        return new EdgeEffect(context);
    }

    public static void setSize2(Object object, int width, int height) {
        ((EdgeEffect) object).setSize(width, height);
    }

    public static boolean isFinished2(Object object) {
        return ((EdgeEffect) object).isFinished();
    }

    public static void finish2(Object object) {
        ((EdgeEffect) object).finish();
    }

    /**
     * Reports true after every pull; onAbsorb2 does the same after absorbing.
     */
    public static boolean onPull2(Object object, float deltaDistance) {
        ((EdgeEffect) object).onPull(deltaDistance);
        return true;
    }

    /**
     * Returns whether the effect is already finished right after release.
     */
    public static boolean release(Object object) {
        EdgeEffect edgeEffect = (EdgeEffect) object;
        edgeEffect.onRelease();
        return edgeEffect.isFinished();
    }

    public static boolean onAbsorb2(Object object, int velocity) {
        ((EdgeEffect) object).onAbsorb(velocity);
        return true;
    }

    public static boolean draw2(Object object, Canvas canvas) {
        return ((EdgeEffect) object).draw(canvas);
    }
}
