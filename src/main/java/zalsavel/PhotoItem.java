/*
 * The base type for every page the viewer shows. Its default answers suit a plain page: touches go
 * unhandled, zoom is allowed and orientation changes are ignored. Subclasses override only the
 * answers that differ.
 */
package zalsavel;

import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * An item the viewer shows as one page: a manga page, an ad, or the discovery page at the end of
 * the last chapter. The page view asks it about touches; the adapter tells it about orientation
 * changes.
 */
public abstract class PhotoItem {
    /**
     * A finger went down on this page. Returns whether the page handled it.
     */
    public boolean onTouchDown() {
        return false;
    }

    /**
     * A single tap at x, y (view coordinates) on this page, drawn at bounds. Returns true when the
     * page handled the tap, so the viewer does not toggle its controls.
     */
    public boolean onSingleTapUp(float x, float y, Rect bounds, MotionEvent event) {
        return false;
    }

    /**
     * Whether pinch and double-tap zoom apply to this page.
     */
    public boolean isZoomable() {
        return true;
    }

    /**
     * Does nothing by default, so pages that do not depend on orientation need no override.
     */
    public void onOrientationChanged(int orientation) {
    }
}
