/*
 * Extends PageImage with drawing from image space into view space and with an animation flag.
 */
package zalsavel;

import android.graphics.RectF;

/**
 * A screen nail: a page image built from tiles, which can also draw only a part of itself.
 */
public interface NailImage extends PageImage {
    /**
     * Draws the source part of the image (in image pixels) into the target rectangle of the view.
     */
    void drawTiles(GLCanvas canvas, RectF source, RectF target);

    /**
     * Whether the nail is still changing on screen and wants further frames.
     */
    default boolean isAnimatedNail() {
        // Default false, so only implementations that override this report that they are still
        // animating.
        return false;
    }
}
